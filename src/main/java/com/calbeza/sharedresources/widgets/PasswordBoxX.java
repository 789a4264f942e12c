/*
 * Password entry field built on EditBoxX, with an eye checkbox that toggles whether the text is
 * masked. obtain reads the password styleable, falling back to defaults, and fills both the
 * inherited text, colour and X-image fields and its own eye fields. assign then hides the
 * inherited X image and configures the eye checkbox. Checking the eye removes the transformation
 * method so plain text shows, and unchecking restores PasswordTransformationMethod. A text watcher
 * hides the eye while the field is empty.
 */
package com.calbeza.sharedresources.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import com.calbeza.sharedresources.R;
import com.calbeza.sharedresources.Utils;

public class PasswordBoxX extends EditBoxX {


    /**
     * Eye dimensions are in pixels and the eye images are drawable ids; obtain sets them before
     * assign reads them.
     */
    protected int img_eye_width;
    protected int img_eye_height;
    protected int img_eye_empty_txt_res;
    protected int img_eye_non_empty_txt_res;
    protected int img_eye_margin_right;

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
        getChkBoxEye().setOnCheckedChangeListener(new ImgCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                // The caret position is saved here and restored after the swap, so toggling
                // visibility leaves the cursor where it was.
                int select = getEdTxt().getSelectionEnd();

                if (isChecked) {
                    // A null transformation method shows the raw text; getIsPasswordHidden treats
                    // null as "shown".
                    getEdTxt().setTransformationMethod(null);
                } else {
                    getEdTxt().setTransformationMethod(new PasswordTransformationMethod());
                }
                getEdTxt().setSelection(select);
            }
        });
    }

    private void setEyeVisibilityListener() {
        getEdTxt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // GONE rather than INVISIBLE, so an empty field gives up the eye's space entirely.
                if (s.length() == 0) {
                    getChkBoxEye().setVisibility(GONE);
                } else {
                    getChkBoxEye().setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    protected void assign() {
        super.assign();
        getImgXView().setVisibility(GONE);

        // findViewById returns null if the inflated layout has no chkBoxEye, in which case the eye
        // setup is skipped.
        if (getChkBoxEye() != null) {
            // The checked (text shown) state uses the non-empty image and the unchecked state uses
            // the empty image.
            getChkBoxEye().setCheckedImgRes(img_eye_non_empty_txt_res);
            getChkBoxEye().setUncheckedImgRes(img_eye_empty_txt_res);
            getChkBoxEye().setImgHeight(img_eye_height);
            getChkBoxEye().setImgWidth(img_eye_width);
            getChkBoxEye().setGap_Img_Txt(img_eye_margin_right);
            initEye();
            setEyeVisibilityListener();
            // Starts on the unchecked image, matching a masked password.
            getChkBoxEye().setImgResource(img_eye_empty_txt_res);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.passwordbox_x_layout;
    }

    @Override
    int[] getStyleableRes() {
        return R.styleable.be365_password_box_x_v7;
    }

    @Override
    protected void obtain(TypedArray ta) {

        Utils utils = Utils.get();
        // Utils is initialised here because SpToPx and DpToPx are called below.
        utils.init(getContext().getApplicationContext());

        txt = ta.getString(R.styleable.be365_password_box_x_v7_text);
        hint = ta.getString(R.styleable.be365_password_box_x_v7_hint);

        // When the attribute is absent, getResourceId and getDimensionPixelSize return the
        // supplied default.
        txtHintColor = ta.getResourceId(R.styleable.be365_password_box_x_v7_hint_color, R.color.bet365_dialog_edit_text_hint_v7);
        txtSize = ta.getDimensionPixelSize(R.styleable.be365_password_box_x_v7_text_size, utils.SpToPx(15));
        txtColor = ta.getResourceId(R.styleable.be365_password_box_x_v7_text_color, R.color.bet365_dialog_edit_text_v7);

        img_x_empty_txt_res = ta.getResourceId(R.styleable.be365_password_box_x_v7_img_x_empty_txt, -1);
        img_x_non_empty_txt_res = ta.getResourceId(R.styleable.be365_password_box_x_v7_img_x_non_empty_txt, R.drawable.x_icon_dark);

        img_x_width = ta.getDimensionPixelSize(R.styleable.be365_password_box_x_v7_img_x_width, utils.DpToPx(37));
        img_x_height = ta.getDimensionPixelSize(R.styleable.be365_password_box_x_v7_img_x_height, utils.DpToPx(44));

        // Height falls back to the X image height, which is 44dp unless img_x_height is set.
        height = ta.getDimensionPixelSize(R.styleable.be365_password_box_x_v7_height, img_x_height);

        backgroundRes = ta.getResourceId(R.styleable.be365_password_box_x_v7_background_drawable, R.drawable.editbox_background);
        errorBackgroundRes = ta.getResourceId(R.styleable.be365_password_box_x_v7_error_background_drawable, R.drawable.editbox_background_focused);
        animationShakeRes = ta.getResourceId(R.styleable.be365_password_box_x_v7_shake_animation, R.anim.shake);

        isActiveX = true;
        int img_x_margin_right_dp;

        // With text="abc" the default X margin is 10dp; with null or empty text it is 0 and
        // isActiveX becomes false.
        if(txt == null || txt.isEmpty()){
            img_x_margin_right_dp = 0;
            isActiveX = false;
        }else{
            img_x_margin_right_dp = 10;
        }

        // An explicit img_x_margin_right attribute overrides the text-based default.
        img_x_margin_right = ta.getDimensionPixelSize(R.styleable.be365_password_box_x_v7_img_x_margin_right, utils.DpToPx(img_x_margin_right_dp));

        img_eye_empty_txt_res = ta.getResourceId(R.styleable.be365_password_box_x_v7_img_eye_empty_txt, R.drawable.eye_icon_light);
        img_eye_non_empty_txt_res = ta.getResourceId(R.styleable.be365_password_box_x_v7_img_eye_non_empty_txt, R.drawable.eye_icon_dark);

        img_eye_width = ta.getDimensionPixelSize(R.styleable.be365_password_box_x_v7_img_eye_width, utils.DpToPx(20));
        img_eye_height = ta.getDimensionPixelSize(R.styleable.be365_password_box_x_v7_img_eye_height, utils.DpToPx(20));

        // The same rule sets the eye gap default: 10dp when initial text exists, otherwise 0.
        int img_eye_margin_right_dp =  txt == null || txt.isEmpty() ? 0 : 10;

        img_eye_margin_right = ta.getDimensionPixelSize(R.styleable.be365_password_box_x_v7_img_eye_gap_right, utils.DpToPx(img_eye_margin_right_dp));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the eye toggle's enabled state in step with the field.
        getChkBoxEye().setEnabled(enabled);
    }

    /**
     * Calls the eye's listener directly with the inverse of isHidden, so true applies
     * PasswordTransformationMethod and false clears it. It relies on initEye having set the
     * listener.
     */
    public void setPasswordHidden(boolean isHidden) {
        // A checked eye means the password is shown
        getChkBoxEye().onCheckedChangeListener.onCheckedChanged(getChkBoxEye(), !isHidden);
    }

    public ImgCheckbox getChkBoxEye() {
        return findViewById(R.id.chkBoxEye);
    }

    /**
     * Returns true for any non-null transformation method, not only PasswordTransformationMethod.
     */
    public boolean getIsPasswordHidden() {
        return getEdTxt().getTransformationMethod() != null;
    }
}
