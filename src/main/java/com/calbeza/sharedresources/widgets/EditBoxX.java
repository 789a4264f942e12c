/*
 * A text box with an X image beside it that empties the text when clicked, set up from XML
 * attributes. obtain reads the text, hint, colours, sizes, backgrounds, shake animation and the
 * two X images into fields. assign pushes those fields into the editTxt and imgViewX children and
 * wires two listeners: clicking the X sets the text to "", and a TextWatcher swaps or hides the X
 * image as the text becomes empty or non-empty. onValidationFailed shakes the outer wrapper and
 * switches the field to the error background.
 */
package com.calbeza.sharedresources.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbeza.sharedresources.R;
import com.calbeza.sharedresources.Utils;

public class EditBoxX extends BaseWidgetLayout {

    protected String txt;
    protected String hint;
    protected float txtSize;
    /**
     * txtHintColor and txtColor hold colour resource ids, not colour values; assign resolves them
     * with ContextCompat.getColor.
     */
    protected int txtHintColor;
    protected int txtColor;
    protected int height;
    protected int backgroundRes;
    protected int errorBackgroundRes;
    protected int animationShakeRes;
    protected boolean isActiveX;
    /**
     * -1 means there is no image for empty text. assign then loads no X image, and the watcher
     * sets the X to GONE whenever the text becomes empty.
     */
    protected int img_x_empty_txt_res;
    protected int img_x_non_empty_txt_res;
    protected int img_x_width;
    protected int img_x_height;
    protected int img_x_margin_right;
    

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

    @Override
    int getLayoutId() {
        return R.layout.editbox_x_layout;
    }

    @Override
    int[] getStyleableRes() {
        return R.styleable.be365_edit_box_x_v7;
    }

    @Override
    protected void obtain(TypedArray typedArray) {
        Utils utils = Utils.get();
        // Utils is initialised first because its SpToPx and DpToPx supply the fallback sizes
        // below.
        utils.init(getContext().getApplicationContext());

        txt = typedArray.getString(R.styleable.be365_edit_box_x_v7_text);

        hint = typedArray.getString(R.styleable.be365_edit_box_x_v7_hint);
        txtHintColor = typedArray.getResourceId(R.styleable.be365_edit_box_x_v7_hint_color, R.color.bet365_dialog_edit_text_hint_v7);

        txtSize = typedArray.getDimensionPixelSize(R.styleable.be365_edit_box_x_v7_text_size, utils.SpToPx(15));

        txtColor = typedArray.getResourceId(R.styleable.be365_edit_box_x_v7_text_color, R.color.bet365_dialog_edit_text_v7);

        img_x_empty_txt_res = typedArray.getResourceId(R.styleable.be365_edit_box_x_v7_img_x_empty_txt, -1);

        img_x_non_empty_txt_res = typedArray.getResourceId(R.styleable.be365_edit_box_x_v7_img_x_non_empty_txt, R.drawable.x_icon_dark);

        img_x_width = typedArray.getDimensionPixelSize(R.styleable.be365_edit_box_x_v7_img_x_width, utils.DpToPx(37));

        img_x_height = typedArray.getDimensionPixelSize(R.styleable.be365_edit_box_x_v7_img_x_height, utils.DpToPx(44));

        // Height falls back to img_x_height, which itself falls back to utils.DpToPx(44), so by
        // default the field and the X share one height.
        height = typedArray.getDimensionPixelSize(R.styleable.be365_edit_box_x_v7_height, img_x_height);

        backgroundRes = typedArray.getResourceId(R.styleable.be365_edit_box_x_v7_background_drawable, R.drawable.editbox_background);

        errorBackgroundRes = typedArray.getResourceId(R.styleable.be365_edit_box_x_v7_error_background_drawable, R.drawable.editbox_background_focused);

        animationShakeRes = typedArray.getResourceId(R.styleable.be365_edit_box_x_v7_shake_animation, R.anim.shake);

        // The X counts as active only when the initial text is non-null and non-empty.
        isActiveX = (null != txt) && (false == txt.isEmpty())? true: false;

        // The fallback right margin depends on that: utils.DpToPx(10) with initial text,
        // utils.DpToPx(0) without. The attribute on the next line overrides both, and it replaces
        // the value first assigned to img_x_margin_right here.
        int gap = img_x_margin_right = isActiveX? 10: 0;
        img_x_margin_right = typedArray.getDimensionPixelSize(R.styleable.be365_edit_box_x_v7_img_x_margin_right, utils.DpToPx(gap));
    }

    @Override
    protected void assign() {
        if( null != getImgXView() ) {
            getImgXView().getBaseline();
            // The first image follows the initial text. With empty text and the -1 default, no
            // image is loaded, and the view's visibility stays as it is until the text changes.
            int imgId = isActiveX ? img_x_non_empty_txt_res : img_x_empty_txt_res;
            if( imgId != -1 ) {
                loadImgIntoView(imgId, getImgXView());
            }
            // The layout params are changed in place; no requestLayout call is made here.
            getImgXView().getLayoutParams().width = img_x_width;
            getImgXView().getLayoutParams().height = img_x_height;

            seImgX_MarginRight(img_x_margin_right);

            setOnXClickListener();
        }

        if( null != getEdTxt() ) {

            // The text is set before setXVisibilityListener adds the watcher, so this initial text
            // does not fire it.
            getEdTxt().setText(txt);
            getEdTxt().setHint(hint);
            getEdTxt().setHintTextColor(ContextCompat.getColor(getContext(), txtHintColor));
            getEdTxt().setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            getEdTxt().setTextColor(ContextCompat.getColor(getContext(), txtColor));
            getEdTxt().setBackgroundResource(backgroundRes);
            getEdTxt().getLayoutParams().height = height;
            setXVisibilityListener();
        }
    }

    private void setOnXClickListener() {
        getImgXView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getEdTxt().setText("");
            }
        });
    }

    private void setXVisibilityListener() {
        getEdTxt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: deleting the last character gives length 0, which picks
                // img_x_empty_txt_res. If that id is -1, the X becomes GONE, and typing again
                // brings back img_x_non_empty_txt_res as VISIBLE.
                int imgId = editable.length() == 0? img_x_empty_txt_res: img_x_non_empty_txt_res;
                if( imgId != -1 ) {
                    loadImgIntoView(imgId, getImgXView());
                    getImgXView().setVisibility(View.VISIBLE);
                }else{
                    getImgXView().setVisibility(View.GONE);
                }
            }
        });
    }

    public RelativeLayout getOuterWrapper(){return (RelativeLayout) findViewById(R.id.lnOuterWrapper);}

    public EditText getEdTxt() {
        return (EditText) findViewById(R.id.editTxt);
    }

    public ImageView getImgXView() {
        return (ImageView) findViewById(R.id.imgViewX);
    }


    public void animateShake(){
        // The animation is loaded from animationShakeRes on every call.
        Animation shake = AnimationUtils.loadAnimation(getContext(), animationShakeRes);
        getOuterWrapper().startAnimation(shake);
    }

    /**
     * The error background stays until the background is set again; this class sets backgroundRes
     * only in assign.
     */
    public void onValidationFailed(){
            animateShake();
            getEdTxt().setBackgroundResource(errorBackgroundRes);
    }

    /**
     * Only the right margin changes; the other three margins are kept from the current params,
     * which must be MarginLayoutParams.
     */
    public void seImgX_MarginRight(int margin){
        RelativeLayout.MarginLayoutParams lytParams = (RelativeLayout.MarginLayoutParams) getImgXView().getLayoutParams();
        lytParams.setMargins(lytParams.leftMargin, lytParams.topMargin, margin, lytParams.bottomMargin);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        getEdTxt().setEnabled(enabled);
        getImgXView().setEnabled(enabled);
    }
}
