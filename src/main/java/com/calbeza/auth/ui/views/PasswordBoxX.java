/*
 * A password field built on EditBoxX that adds an eye checkbox to toggle whether the password is
 * shown. obtain reads sizes, colors and drawables from XML attributes with dp and sp defaults;
 * assign hides the clear image, configures the eye and installs its listener. The eye is visible
 * only while the field has text, and checking it removes the password transformation so the
 * characters show. setPasswordHidden drives the same listener from code.
 */
package com.calbeza.auth.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.ui.ContextHolder;
import com.calbeza.bet365BingoApp.R;

public class PasswordBoxX extends EditBoxX {
    /**
     * Eye settings read in obtain and applied to the checkbox in assign; sizes are in pixels.
     */
    private int img_eye_empty_txt_res;
    private int img_eye_non_empty_txt_res;

    private int img_eye_width;
    private int img_eye_height;
    private int img_eye_margin_right;

    @BindView(R.id.chkBoxEye)
    ImgCheckbox eyeChkBox;

    @BindView(R.id.editTxtPassword)
    EditText editTxt;

    public PasswordBoxX(Context context) {
        super(context);
    }

    public PasswordBoxX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordBoxX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PasswordBoxX(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initEye() {
        eyeChkBox.setOnCheckedChangeListener(new ImgCheckbox.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(View v, boolean isChecked) {
                // The cursor offset is captured before the transformation swap and set again after
                // it, so the caret stays where the user left it.
                int selectionEnd = getEdTxt().getSelectionEnd();
                if (isChecked) {
                    // A null transformation shows the text as typed, so checked means the password
                    // is visible.
                    getEdTxt().setTransformationMethod(null);
                } else {
                    getEdTxt().setTransformationMethod(new PasswordTransformationMethod());
                }
                getEdTxt().setSelection(selectionEnd);
            }
        });
    }

    @OnTextChanged(value = R.id.editTxtPassword, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterPasswordTextChanged(Editable s) {
        // The eye hides whenever the field becomes empty, e.g. after the last character is
        // deleted, and reappears with the first character typed.
        if (s.length() == 0) {
            eyeChkBox.setVisibility(View.GONE);
        } else {
            eyeChkBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void assign() {
        super.assign();
        // The clear image from the parent layout is never shown in this box.
        getImgXView().setVisibility(View.GONE);

        // The eye is configured only when bound; it starts with the unchecked image.
        if (eyeChkBox != null) {
            eyeChkBox.setCheckedImgRes(img_eye_non_empty_txt_res);
            eyeChkBox.setUncheckedImgRes(img_eye_empty_txt_res);

            eyeChkBox.setImgHeight(img_eye_height);
            eyeChkBox.setImgWidth(img_eye_width);
            eyeChkBox.setGap_Img_Txt(img_eye_margin_right);

            eyeChkBox.setImgResource(img_eye_empty_txt_res);
            initEye();
        }
    }

    @Override
    public EditText getEdTxt() {
        return editTxt;
    }

    public boolean getIsPasswordHidden() {
        // Any transformation counts as hidden, so this reads false only after the eye listener has
        // set the transformation to null.
        return editTxt.getTransformationMethod() != null;
    }

    @Override
    int getLayoutId() {
        return AuthResources.Layout.auth_passwordbox_x_layout;
    }

    @Override
    int[] getStyleableRes() {
        return AuthResources.Styleable.auth_password_box_x_v7;
    }

    @Override
    protected void obtain(TypedArray ta) {
        ContextHolder c = ContextHolder.get();
        // Ensure the context is available, as we may need to convert dp to px.
        c.init(getContext().getApplicationContext());

        txt = ta.getString(AuthResources.Styleable.auth_password_box_x_v7_auth_text);
        hint = ta.getString(AuthResources.Styleable.auth_password_box_x_v7_auth_hint);
        txtHintColor = ta.getResourceId(AuthResources.Styleable.auth_password_box_x_v7_auth_hint_color,
                AuthResources.Color.auth_dialog_edit_text_hint_v7);

        txtSize = ta.getDimensionPixelSize(AuthResources.Styleable.auth_password_box_x_v7_auth_text_size,
                c.convertSpToPx(15));
        txtColor = ta.getResourceId(AuthResources.Styleable.auth_password_box_x_v7_auth_text_color,
                AuthResources.Color.auth_dialog_edit_text_v7);

        img_x_empty_txt_res = ta.getResourceId(AuthResources.Styleable.auth_password_box_x_v7_auth_img_x_empty_txt,
                -1);
        img_x_non_empty_txt_res = ta.getResourceId(
                AuthResources.Styleable.auth_password_box_x_v7_auth_img_x_non_empty_txt, AuthResources.Drawable.x_icon_dark);
        img_x_width = ta.getDimensionPixelSize(AuthResources.Styleable.auth_password_box_x_v7_auth_img_x_width,
                c.convertDpToPx(37));
        img_x_height = ta.getDimensionPixelSize(AuthResources.Styleable.auth_password_box_x_v7_auth_img_x_height,
                c.convertDpToPx(44));
        // Without an explicit height attribute the box is as tall as the clear image, 44dp by
        // default.
        height = ta.getDimensionPixelSize(AuthResources.Styleable.auth_password_box_x_v7_auth_height, img_x_height);

        backgroundRes = ta.getResourceId(
                AuthResources.Styleable.auth_password_box_x_v7_auth_background_drawable,
                AuthResources.Drawable.auth_editbox_background);

        errorBackgroundRes = ta.getResourceId(
                AuthResources.Styleable.auth_password_box_x_v7_auth_error_background_drawable,
                AuthResources.Drawable.auth_editbox_background_focused);

        animationShakeRes = ta.getResourceId(
                AuthResources.Styleable.auth_password_box_x_v7_auth_shake_animation, AuthResources.Anim.auth_shake);

        // Preset text gives an active clear image and a 10dp default right margin; null or empty
        // text clears the flag and drops the default margin to 0. An explicit margin attribute
        // overrides either default.
        isActiveX = true;
        int margin_right = 10;

        if (txt == null || txt.isEmpty()) {
            isActiveX = false;
            margin_right = 0;
        }

        img_x_margin_right = ta.getDimensionPixelSize(
                AuthResources.Styleable.auth_password_box_x_v7_auth_img_x_margin_right, c.convertDpToPx(margin_right));

        img_eye_empty_txt_res = ta.getResourceId(AuthResources.Styleable.auth_password_box_x_v7_auth_img_eye_empty_txt,
                AuthResources.Drawable.eye_icon_light);
        img_eye_non_empty_txt_res = ta.getResourceId(
                AuthResources.Styleable.auth_password_box_x_v7_auth_img_eye_non_empty_txt, AuthResources.Drawable.eye_icon_dark);
        img_eye_width = ta.getDimensionPixelSize(AuthResources.Styleable.auth_password_box_x_v7_auth_img_eye_width,
                c.convertDpToPx(20));
        img_eye_height = ta.getDimensionPixelSize(AuthResources.Styleable.auth_password_box_x_v7_auth_img_eye_height,
                c.convertDpToPx(20));

        // The eye gap follows the same rule: 10dp by default when text was preset, 0 otherwise,
        // unless the gap attribute is set.
        margin_right = 10;

        if (txt == null || txt.isEmpty()) {
            margin_right = 0;
        }

        img_eye_margin_right = ta.getDimensionPixelSize(
                AuthResources.Styleable.auth_password_box_x_v7_auth_img_eye_gap_right, c.convertDpToPx(margin_right));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the eye toggle in step so it cannot reveal the password of a disabled box.
        eyeChkBox.setEnabled(enabled);
    }

    public void setPasswordHidden(final boolean isHidden) {
        // Calls the listener installed by initEye directly with the inverse flag, so
        // setPasswordHidden(true) passes false and applies a PasswordTransformationMethod; it
        // needs assign to have run initEye first.
        eyeChkBox.onCheckedChangeListener.onCheckedChanged(eyeChkBox, !isHidden);
    }
}
