/*
 * A check box drawn as an image with a label, toggled by clicking anywhere on the layout. obtain
 * reads the two images, the initial state, the text and the sizes. assign applies them to the
 * custom_checkbox_imageview and custom_checkbox_text children and registers the layout as its own
 * click listener. Each click flips checked, swaps the image and notifies an optional
 * OnCheckedChangeListener, while setChecked swaps the image without notifying. State survives
 * recreation through CheckboxState, a Parcelable that writes and reads its fields in one fixed
 * order.
 */
package com.calbeza.sharedresources.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbeza.sharedresources.R;
import com.calbeza.sharedresources.Utils;

public class ImgCheckbox extends BaseWidgetLayout implements View.OnClickListener {

    /**
     * May be null; clicks then only toggle the state and the image.
     */
    protected OnCheckedChangeListener onCheckedChangeListener;
    protected boolean checked;
    protected int uncheckedImgRes;
    protected int checkedImgRes;
    protected String text;
    protected float txtSize;
    /**
     * A colour resource id that assign resolves. setTextColor takes a colour value instead and
     * does not update this field.
     */
    protected int txtColor;
    protected int imgWidth;
    protected int imgHeight;
    protected int gap_img_txt;

    @Override
    int getLayoutId() {
        return R.layout.view_custom_checkbox;
    }

    @Override
    int[] getStyleableRes() {
        return R.styleable.ImgCheckbox;
    }

    @Override
    protected void obtain(TypedArray typedArray) {
        uncheckedImgRes = typedArray.getResourceId(R.styleable.ImgCheckbox_unchecked_img, R.drawable.keep_me_logged_in_unchecked);
        checkedImgRes = typedArray.getResourceId(R.styleable.ImgCheckbox_checked_img, R.drawable.keep_me_logged_in_checked);
        checked = typedArray.getBoolean(R.styleable.ImgCheckbox_checked, false);

        text = typedArray.getString(R.styleable.ImgCheckbox_text);

        Utils utils = Utils.get();
        utils.init(getContext().getApplicationContext());
        txtSize = typedArray.getDimensionPixelSize(R.styleable.ImgCheckbox_text_size, utils.SpToPx(12));

        txtColor = typedArray.getResourceId(R.styleable.ImgCheckbox_text_color, R.color.bet365green);

        imgWidth = typedArray.getDimensionPixelSize(R.styleable.ImgCheckbox_img_width, utils.DpToPx(20));
        imgHeight = typedArray.getDimensionPixelSize(R.styleable.ImgCheckbox_img_height, utils.DpToPx(20));

        // The fallback gap is utils.DpToPx(10) when there is label text and utils.DpToPx(0) when
        // there is none; the gap attribute overrides both. The value first assigned to gap_img_txt
        // here is replaced on the next line.
        int gap = gap_img_txt = (text != null && !text.isEmpty())? 10: 0;
        gap_img_txt = typedArray.getDimensionPixelSize(R.styleable.ImgCheckbox_gap_img_txt, utils.DpToPx(gap));
    }

    @Override
    protected void assign() {
        // Clicks anywhere on the layout reach onClick below.
        setOnClickListener(this);

        setImgWidth(imgWidth);
        setImgHeight(imgHeight);

        setImgResource(checked? checkedImgRes: uncheckedImgRes);

        getTextView().setText(text);
        getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        getTextView().setTextColor(ContextCompat.getColor(getContext(), txtColor));

        // The gap is set as the label's left margin, so it is the space between the image and the
        // text.
        setGap_Img_Txt(gap_img_txt);
    }

    public ImageView getImageView() {
        return (ImageView) findViewById(R.id.custom_checkbox_imageview);
    }

    public void setImgHeight(int height){
        getImageView().getLayoutParams().height = height;
    }

    public void setImgWidth(int width){
        getImageView().getLayoutParams().width = width;
    }

    public void setImgResource( int resource ){
        loadImgIntoView(resource, getImageView());
    }

    private TextView getTextView() {
        return (TextView) findViewById(R.id.custom_checkbox_text);
    }

    public void setTextColor(int color) {
        getTextView().setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // The state flips first, then the matching image loads, then the listener is told, so the
        // listener sees the new value.
        checked = !checked;
        loadImgIntoView(checked ? checkedImgRes : uncheckedImgRes, getImageView());

        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * No listener is called here, unlike onClick.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImgResource(checked ? checkedImgRes : uncheckedImgRes );
    }

    /**
     * These setters only store the id. The image already shown keeps its drawable until the next
     * click or setChecked.
     */
    public void setUncheckedImgRes( int uncheckedImgRes){
        this.uncheckedImgRes = uncheckedImgRes;
    }

    public void setCheckedImgRes( int checkedImgRes){
        this.checkedImgRes = checkedImgRes;
    }

    public void setGap_Img_Txt(int gap) {
        ViewGroup.MarginLayoutParams lytParams = (ViewGroup.MarginLayoutParams) getTextView().getLayoutParams();
        lytParams.setMargins(gap, lytParams.topMargin, lytParams.rightMargin, lytParams.bottomMargin);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @TargetApi(11)
    public ImgCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImgCheckbox(Context context) {
        super(context);
    }

    public ImgCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(21)
    public ImgCheckbox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Carries saved state. The Parcel constructor must read fields in exactly the order
     * writeToParcel writes them: the checked byte, the two image ids, the colour, typeface, text,
     * then four floats. A change on one side must be made on the other too.
     */
    final static class CheckboxState extends BaseSavedState {

        public final static Parcelable.Creator<CheckboxState> CREATOR = new Parcelable.Creator<CheckboxState>() {
            @Override
            public CheckboxState createFromParcel(Parcel source) {
                return new CheckboxState(source);
            }

            @Override
            public CheckboxState[] newArray(int size) {
                return new CheckboxState[size];
            }
        };

        private boolean checked;
        private String typeface;
        private int defImageRes;
        private int checkedImageRes;
        private String text;
        private float txtSize;
        private int txtColor;
        private float imgWidth;
        private float imgHeight;
        private float gap_img_txt;

        CheckboxState(Parcelable superState) {
            super(superState);
        }

        private CheckboxState(Parcel in) {
            super(in);
            // Any byte above zero counts as true; writeToParcel writes 1 or 0.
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

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte(checked ? (byte) 0x1 : (byte) 0x0);
            out.writeInt(defImageRes);
            out.writeInt(checkedImageRes);
            out.writeInt(txtColor);
            out.writeString(typeface);
            out.writeString(text);
            out.writeFloat(txtSize);
            out.writeFloat(imgWidth);
            out.writeFloat(imgHeight);
            out.writeFloat(gap_img_txt);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state not built by onSaveInstanceState here, null included, goes straight to the
        // superclass.
        if (state instanceof CheckboxState == false) {
            super.onRestoreInstanceState(state);
            return;
        }

        CheckboxState checkboxState = (CheckboxState) state;
        // The superclass gets back the state it saved, which is wrapped inside CheckboxState.
        super.onRestoreInstanceState(checkboxState.getSuperState());
        // Fields are restored and the image is refreshed; the label view is not updated by this method.
        this.checked = checkboxState.checked;
        this.uncheckedImgRes = checkboxState.defImageRes;
        this.checkedImgRes = checkboxState.checkedImageRes;
        this.text = checkboxState.text;
        this.txtSize = checkboxState.txtSize;
        setImgResource(checked ? checkedImgRes : uncheckedImgRes);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped so that onRestoreInstanceState can unwrap it and pass it
        // back.
        Parcelable superState = super.onSaveInstanceState();
        CheckboxState checkboxState = new CheckboxState(superState);
        checkboxState.checked = checked;
        checkboxState.defImageRes = uncheckedImgRes;
        checkboxState.checkedImageRes = checkedImgRes;
        checkboxState.text = text;
        checkboxState.txtSize = txtSize;
        checkboxState.txtColor = txtColor;
        checkboxState.imgWidth = imgWidth;
        checkboxState.imgHeight = imgHeight;
        checkboxState.gap_img_txt = gap_img_txt;

        return checkboxState;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View checkBox, boolean isChecked);
    }
}
