/*
 * A checkbox made of an image and a label, where the image swaps between a checked and an
 * unchecked drawable. obtain reads the images, initial state, text and sizes from XML. assign
 * applies them to the bound views. A tap anywhere on the view flips the state and informs the
 * listener. State and styling are kept in fields so they can be written into a SavedState parcel,
 * and part of them is read back when the view is recreated.
 */
package com.calbeza.auth.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.ui.ContextHolder;
import com.calbeza.bet365BingoApp.R;

public class ImgCheckbox extends StyledRelativeLayout {

    @BindView(R.id.custom_checkbox_imageview)
    ImageView imageView;
    @BindView(R.id.custom_checkbox_text)
    TextView  textView;

    /**
     * Optional; it is called after each user tap with the new state.
     */
    protected OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Current state, which decides which of the two image resources is shown.
     */
    private boolean checked;
    private int  uncheckedImgRes;
    private int  checkedImgRes;
    private String text;
    private float txtSize;
    private int txtColor;
    private int imgWidth;
    private int imgHeight;
    /**
     * Left margin of the label in pixels, which separates it from the image.
     */
    private int gap_img_txt;

    public ImgCheckbox(Context context) {
        super(context);
    }

    public ImgCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImgCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImgCheckbox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Bound with no id, so it fires for taps on the whole view. The image is updated before the
     * listener runs, so the listener sees the new state both in its argument and through
     * isChecked.
     */
    @OnClick
    void onClickView() {
        checked = !checked;
        loadImgIntoView((checked ? checkedImgRes : uncheckedImgRes), imageView);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Updates the state and the image but does not call the listener, unlike a tap, so code that
     * sets the state gets no callback of its own.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        loadImgIntoView((checked ? checkedImgRes : uncheckedImgRes), imageView);
    }

    /**
     * Changes only the stored resource; the visible image updates on the next setChecked, tap or
     * assign.
     */
    public void setCheckedImgRes(int checkedImgRes) {
        this.checkedImgRes = checkedImgRes;
    }

    public void setImgResource(int resid) {
        loadImgIntoView(resid, imageView);
    }

    public void setUncheckedImgRes(int uncheckedImgRes) {
        this.uncheckedImgRes = uncheckedImgRes;
    }

    /**
     * Sets only the label's left margin and keeps its other margins; the cast assumes the parent's
     * params support margins.
     */
    public void setGap_Img_Txt(int associatedWinViewImgXMarginRight)
    {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(associatedWinViewImgXMarginRight, layoutParams.topMargin, layoutParams.rightMargin,
                                layoutParams.bottomMargin);
    }
    public void setImgWidth(int width)
    {
        imageView.getLayoutParams().width = width;
    }
    public void setImgHeight(int height)
    {
        imageView.getLayoutParams().height = height;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.checked = checked;
        ss.defImageRes = uncheckedImgRes;
        ss.checkedImageRes = checkedImgRes;
        ss.text = text;
        ss.txtSize = txtSize;
        ss.txtColor = txtColor;
        ss.imgWidth = imgWidth;
        ss.imgHeight = imgHeight;
        ss.gap_img_txt = gap_img_txt;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that onSaveInstanceState did not produce goes straight to the parent.
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState)state;
        // The parent's own state is restored from the wrapped super state before the fields are
        // read back.
        super.onRestoreInstanceState(ss.getSuperState());

        checked = ss.checked;
        uncheckedImgRes = ss.defImageRes;
        checkedImgRes = ss.checkedImageRes;
        text = ss.text;
        txtSize = ss.txtSize;
    }

    @Override
    protected void assign() {
        setImgWidth(imgWidth);
        setImgHeight(imgHeight);
        // The first image matches the checked flag read from XML.
        setImgResource(checked ? checkedImgRes : uncheckedImgRes);
        textView.setText(text);
        // txtSize is in pixels, so COMPLEX_UNIT_PX avoids a second scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        textView.setTextColor(ContextCompat.getColor(getContext(), txtColor));
        setGap_Img_Txt(gap_img_txt);
    }

    @Override
    int getLayoutId() {
        return AuthResources.layout.auth_custom_checkbox;
    }

    @Override
    int[] getStyleableRes() {
        return AuthResources.styleable.auth_ImgCheckbox;
    }

    @Override
    protected void obtain(TypedArray typedArray) {
        uncheckedImgRes = typedArray.getResourceId(AuthResources.styleable.auth_ImgCheckbox_auth_unchecked_img,
                                                   AuthResources.drawable.keep_me_logged_in_unchecked);
        checkedImgRes = typedArray.getResourceId(AuthResources.styleable.auth_ImgCheckbox_auth_checked_img,
                                                 AuthResources.drawable.keep_me_logged_in_checked);
        // The initial state defaults to unchecked.
        checked = typedArray.getBoolean(AuthResources.styleable.auth_ImgCheckbox_auth_checked, false);
        text = typedArray.getString(AuthResources.styleable.auth_ImgCheckbox_auth_text);

        // ContextHolder is initialised with the application context before the sp and dp defaults
        // below are converted.
        ContextHolder context = ContextHolder.get();
        context.init(getContext().getApplicationContext());
        txtSize = typedArray.getDimensionPixelSize(AuthResources.styleable.auth_ImgCheckbox_auth_text_size,
                                                   context.convertSpToPx(12));
        txtColor = typedArray
                           .getResourceId(AuthResources.styleable.auth_ImgCheckbox_auth_text_color,
                                          AuthResources.color.auth_bet365green);
        imgWidth = typedArray.getDimensionPixelSize(AuthResources.styleable.auth_ImgCheckbox_auth_img_width,
                                                   context.convertDpToPx(20));
        imgHeight = typedArray.getDimensionPixelSize(AuthResources.styleable.auth_ImgCheckbox_auth_img_height,
                                                    context.convertDpToPx(20));

        // Example: with label text and no gap attribute, the gap is 10 dp in pixels; with empty or
        // missing text it is 0, so a bare image sits flush.
        int defValGapImgTxt = 10;
        if(this.text == null || this.text.isEmpty())
        {
            defValGapImgTxt = 0;
        }
        gap_img_txt = typedArray.getDimensionPixelSize(AuthResources.styleable.auth_ImgCheckbox_auth_gap_img_txt,
                                                       context.convertDpToPx(defValGapImgTxt));
    }

    /**
     * Receives the view and its new state after a tap.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(View checkBox, boolean isChecked);
    }

    /**
     * Parcelable form of the checkbox state; each field written to the parcel must be read back in
     * the same position.
     */
    static final class SavedState extends View.BaseSavedState {
        private boolean checked;
        private int checkedImageRes;
        private int defImageRes;
        private String text;
        private float txtSize;
        private int txtColor;
        private float imgWidth;
        private float imgHeight;
        private float gap_img_txt;
        private String typeface;

        /**
         * Reads in exactly the order writeToParcel writes: one flag byte, three ints, two strings,
         * four floats; changing either order shifts every later value.
         */
        private SavedState(Parcel in) {
            super(in);
            checked = in.readByte() > 0;
            defImageRes = in.readInt();
            checkedImageRes = in.readInt();
            txtColor = in.readInt();
            typeface = in.readString();
            text = in.readString();
            txtSize = in.readFloat();
            imgWidth = in.readFloat();
            imgHeight = in.readFloat();
            gap_img_txt = in.readFloat();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            // checked is stored as one byte, 1 or 0, and read back as true when it is greater than
            // 0.
            dest.writeByte((byte) (checked ? 1 : 0));
            dest.writeInt(this.defImageRes);
            dest.writeInt(this.checkedImageRes);
            dest.writeInt(this.txtColor);
            dest.writeString(this.typeface);
            dest.writeString(this.text);
            dest.writeFloat(this.txtSize);
            dest.writeFloat(this.imgWidth);
            dest.writeFloat(this.imgHeight);
            dest.writeFloat(this.gap_img_txt);
        }

        /**
         * Android uses this CREATOR to rebuild a SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
