/*
 * A text field with an optional clear icon at its right, set up from XML attributes. obtain reads
 * the text, hint, colors, sizes, icon resources and shake animation into fields. assign then
 * applies them to the bound EditText and icon and attaches a text watcher. The watcher swaps the
 * icon as the text becomes empty or non-empty, and tapping the icon clears the text.
 * onValidationFailed shakes the wrapper and switches to the error background.
 */
package com.calbeza.auth.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.ui.ContextHolder;
import com.calbeza.bet365BingoApp.R;

public class EditBoxX extends StyledRelativeLayout {

    @BindView(R.id.lnOuterWrapper)
    RelativeLayout outerWrapper;
    @BindView(R.id.editTxt)
    EditText        edTxt;
    @BindView(R.id.imgViewX)
    ImageView       imgXView;

    protected String txt;
    protected String hint;
    /**
     * Icon resources for empty and non-empty text, where -1 means no icon; by default the empty
     * case is -1 and the non-empty case is a dark X drawable.
     */
    protected int    img_x_empty_txt_res;
    protected int    img_x_non_empty_txt_res;
    protected int    img_x_width;
    protected int    img_x_height;
    protected int    img_x_margin_right;
    protected int    height;
    protected int    backgroundRes;
    protected int    errorBackgroundRes;
    protected int    txtHintColor;
    protected int    txtColor;
    protected float  txtSize;
    protected int    animationShakeRes;
    /**
     * True when the XML text is non-empty; it decides which icon assign shows first.
     */
    protected boolean isActiveX;

    public EditBoxX(Context context) {
        super(context);
    }

    public EditBoxX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public EditBoxX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditBoxX(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @OnClick(R.id.imgViewX)
    void onClickX() {
        // Clearing the text fires the watcher, which switches the icon to the empty-text resource.
        getEdTxt().setText("");
    }

    /**
     * Shakes outerWrapper and puts errorBackgroundRes on the field; the normal backgroundRes is
     * applied in assign.
     */
    public void onValidationFailed() {
        this.animateShake();
        getEdTxt().setBackgroundResource(errorBackgroundRes);
    }

    private void animateShake() {
        Animation shake = AnimationUtils.loadAnimation(getContext(), animationShakeRes);
        outerWrapper.startAnimation(shake);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The inner text field and icon are enabled or disabled together with this layout, because
        // disabling a parent alone does not stop its children from taking input.
        super.setEnabled(enabled);
        getEdTxt().setEnabled(enabled);
        imgXView.setEnabled(enabled);
    }

    /**
     * Replaces only the icon's right margin and keeps the other three from its current params; the
     * cast assumes the parent's params support margins.
     */
    private void seImgX_MarginRight(int associatedWinViewImgXMarginRight)
    {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imgXView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, associatedWinViewImgXMarginRight,
                              layoutParams.bottomMargin);
    }

    private void setXVisibilityListener() {

        getEdTxt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Example: the user deletes the last character, so length is 0 and the empty-text
                // resource is picked; with its default of -1 the icon becomes GONE, and typing
                // again shows the non-empty icon.
                int drawableRes = 0;
                if(s.length() == 0) {
                    drawableRes = img_x_empty_txt_res;
                } else {
                    drawableRes = img_x_non_empty_txt_res;
                }

                if(drawableRes != -1) {
                    loadImgIntoView(drawableRes, getImgXView());
                    getImgXView().setVisibility(View.VISIBLE);
                }
                else {
                    getImgXView().setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void assign() {
        if (imgXView != null) {

                imgXView.getBaseline();
                // The first icon follows the XML text, because the watcher only reacts to later
                // changes.
                int drawableRes = (isActiveX ? img_x_non_empty_txt_res : img_x_empty_txt_res);
                if(drawableRes != -1) {
                    loadImgIntoView(drawableRes, imgXView);
                }

            // Size and right margin from obtain are written straight into the icon's existing
            // layout params.
            imgXView.getLayoutParams().width = img_x_width;
            imgXView.getLayoutParams().height = img_x_height;
            this.seImgX_MarginRight(img_x_margin_right);
        }

        // edTxt is bound as optional, so it can be null, and then all text settings are skipped.
        if(getEdTxt() != null) {
            getEdTxt().setText(txt);
            getEdTxt().setHint(hint);
            // txtHintColor and txtColor hold color resource ids, which are resolved to color
            // values here.
            getEdTxt().setHintTextColor(ContextCompat.getColor(getContext(), txtHintColor));
            // txtSize is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a second
            // time.
            getEdTxt().setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            getEdTxt().setTextColor(ContextCompat.getColor(getContext(), txtColor));
            getEdTxt().setBackgroundResource(backgroundRes);
            getEdTxt().getLayoutParams().height = height;

            // The watcher is added after setText, so the initial text does not trigger it.
            this.setXVisibilityListener();
        }
    }

    @Override
    int getLayoutId() {
        return AuthResources.layout.auth_editbox_x_layout;
    }

    @Override
    int[] getStyleableRes() {
        return AuthResources.styleable.auth_edit_box_x_v7;
    }

    @Override
    protected void obtain(TypedArray typedArray) {

        // ContextHolder is initialised with the application context before its sp and dp
        // conversions compute the defaults below.
        ContextHolder context = ContextHolder.get();
        context.init(getContext().getApplicationContext());

        txt = typedArray.getString(AuthResources.styleable.auth_edit_box_x_v7_auth_text);
        hint = typedArray.getString(AuthResources.styleable.auth_edit_box_x_v7_auth_hint);
        txtHintColor = typedArray.getResourceId(AuthResources.styleable.auth_edit_box_x_v7_auth_hint_color,
                                                AuthResources.color.auth_dialog_edit_text_hint_v7);
        // Default text size is 15 sp converted to pixels.
        txtSize = typedArray.getDimensionPixelSize(AuthResources.styleable.auth_edit_box_x_v7_auth_text_size,
                                                   context.convertSpToPx(15));
        txtColor = typedArray
                           .getResourceId(AuthResources.styleable.auth_edit_box_x_v7_auth_text_color,
                                          AuthResources.color.auth_dialog_edit_text_v7);
        img_x_empty_txt_res = typedArray.getResourceId(AuthResources.styleable.auth_edit_box_x_v7_auth_img_x_empty_txt, -1);
        img_x_non_empty_txt_res = typedArray
                                            .getResourceId(AuthResources.styleable.auth_edit_box_x_v7_auth_img_x_non_empty_txt,
                                                           AuthResources.drawable.x_icon_dark);

        img_x_width = typedArray
                              .getDimensionPixelSize(AuthResources.styleable.auth_edit_box_x_v7_auth_img_x_width,
                                                     context.convertDpToPx(37));
        img_x_height = typedArray
                               .getDimensionPixelSize(AuthResources.styleable.auth_edit_box_x_v7_auth_img_x_height,
                                                      context.convertDpToPx(44));
        // With no height attribute the field takes the icon height, 44 dp by default, so the field
        // and the icon line up.
        height = typedArray
                         .getDimensionPixelSize(AuthResources.styleable.auth_edit_box_x_v7_auth_height, img_x_height);
        backgroundRes = typedArray
                                .getResourceId(AuthResources.styleable.auth_edit_box_x_v7_auth_background_drawable,
                                               AuthResources.drawable.auth_editbox_background);
        errorBackgroundRes = typedArray.getResourceId(AuthResources.styleable.auth_edit_box_x_v7_auth_error_background_drawable,
                                                      AuthResources.drawable.auth_editbox_background_focused);
        animationShakeRes = typedArray.getResourceId(AuthResources.styleable.auth_edit_box_x_v7_auth_shake_animation,
                                                     AuthResources.anim.auth_shake);

        // Example: with text abc and no margin attribute, isActiveX is true and the right margin
        // defaults to 10 dp in pixels; with no text or empty text, isActiveX is false and the
        // margin defaults to 0.
        isActiveX = true;
        int margin_right = 10;
        if(this.txt == null || this.txt.isEmpty())
        {
          isActiveX = false;
          margin_right = 0;
        }
          img_x_margin_right = typedArray.getDimensionPixelSize(
                  AuthResources.styleable.auth_edit_box_x_v7_auth_img_x_margin_right, context.convertDpToPx(margin_right));

    }

    /**
     * Can return null when the layout has no editTxt view, since binding treats it as optional.
     */
    public EditText getEdTxt() {
        return edTxt;
    }

    public ImageView getImgXView() {
        return imgXView;
    }
}
