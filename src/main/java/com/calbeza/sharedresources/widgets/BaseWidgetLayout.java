/*
 * Abstract RelativeLayout base for custom widgets whose constructors all funnel into init. init
 * reads styled attributes through a cached TypedArray, hands it to the subclass's obtain, recycles
 * it, inflates the subclass layout into this view, and finally calls assign. The order matters:
 * obtain fills fields before the child views exist, and assign configures those views after
 * inflation. Because init runs inside the constructor, any subclass field initializers run
 * afterwards and would overwrite what obtain set.
 */
package com.calbeza.sharedresources.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbeza.sharedresources.imageloader.ImageLoader;

public abstract class BaseWidgetLayout extends RelativeLayout {

    protected AttributeSet attributeSet;
    /**
     * -1 marks "no default style attribute", which makes getTypedArray use the two-argument
     * obtainStyledAttributes overload.
     */
    protected int defStyle;
    /**
     * Holds the cached TypedArray; it is null except while init is using it.
     */
    private TypedArray ta = null;

    public BaseWidgetLayout(Context context) {
        super(context);
        init(null, -1);
    }

    public BaseWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1);
    }

    public BaseWidgetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @TargetApi(21)
    public BaseWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Only defStyleAttr reaches init, so getTypedArray always passes 0 as the default style
        // resource.
        init(attrs, defStyleAttr);
    }

    abstract void assign();

    abstract int getLayoutId();

    abstract int[] getStyleableRes();

    protected TypedArray getTypedArray() {
        if (ta == null) {
            if (defStyle != -1) {
                ta = getContext().obtainStyledAttributes(attributeSet, getStyleableRes(), defStyle, 0);
            } else {
                ta = getContext().obtainStyledAttributes(attributeSet, getStyleableRes());
            }
        }

        return ta;
    }

    private void recycleTa() {
        // Nulling the field after recycling makes a later getTypedArray call obtain a fresh array
        // instead of returning the recycled one.
        ta.recycle();
        ta = null;
    }

    protected void inflate() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become direct children of this widget.
        inflater.inflate(getLayoutId(), this, true);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        this.attributeSet = attrs;
        this.defStyle = defStyle;

        obtain(getTypedArray());
        recycleTa();
        inflate();
        assign();
    }

    protected void loadImgIntoView(int imgRes, ImageView iv) {
        // In the layout editor preview the resource is set directly, bypassing ImageLoader.
        if (isInEditMode()) {
            iv.setImageResource(imgRes);
        } else {
            ImageLoader.get().with(getContext()).load(imgRes).fit().centerInside().into(iv);
        }
    }

    abstract void obtain(TypedArray ta);
}
