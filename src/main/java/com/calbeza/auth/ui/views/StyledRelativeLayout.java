/*
 * Base for custom layouts that read their own styled attributes and inflate their own child
 * layout. Construction calls init, which reads attributes through the subclass's obtain and
 * inflates getLayoutId into this view; onFinishInflate then binds views with ButterKnife and calls
 * assign, and onDetachedFromWindow releases the bindings.
 */
package com.calbeza.auth.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class StyledRelativeLayout extends RelativeLayout {

    private AttributeSet attributeSet;
    /**
     * -1 marks constructors without a style attribute and selects the shorter
     * obtainStyledAttributes call; defStyleRes stays 0 unless the four-argument constructor set it
     * before init.
     */
    private int defStyle;
    private int defStyleRes;

    private Unbinder unbinder;

    /**
     * Held only between obtain and recycleTa inside init; null at all other times.
     */
    private TypedArray typedArray = null;

    public StyledRelativeLayout(Context context) {
        super(context);
        init(null, -1);
    }

    public StyledRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1);
    }

    public StyledRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StyledRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.defStyleRes = defStyleRes;
        init(attrs, defStyleAttr);
    }

    private TypedArray getTypedArray() {

        if (typedArray == null) {
            if (defStyle != -1) {
                typedArray = getContext().obtainStyledAttributes(attributeSet, getStyleableRes(), defStyle, defStyleRes);
            } else {
                typedArray = getContext().obtainStyledAttributes(attributeSet, getStyleableRes());
            }
        }
        return typedArray;
    }

    private void inflate() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(getLayoutId(), this, true);
    }

    /**
     * Runs inside the superclass constructor, before subclass field initializers, so a subclass
     * field set in obtain is overwritten if it has an initializer. Attributes are read before
     * inflation, so obtain cannot reach child views.
     */
    private void init(AttributeSet attrs, int defStyle) {
        this.attributeSet = attrs;
        this.defStyle = defStyle;
        obtain(getTypedArray());
        recycleTa();
        inflate();
    }

    private void recycleTa() {
        // Recycling returns the array to the framework; clearing the cache makes the next init
        // obtain a fresh one.
        typedArray.recycle();
        typedArray = null;
    }

    abstract void assign();

    abstract int getLayoutId();

    abstract int[] getStyleableRes();

    protected void loadImgIntoView(int resId, ImageView targetView) {
        targetView.setImageResource(resId);
    }

    abstract void obtain(TypedArray ta);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After unbind the bound view fields are null; nothing in this class binds them again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound before assign runs, so assign can use them.
        unbinder = ButterKnife.bind(this);
        assign();
    }
}
