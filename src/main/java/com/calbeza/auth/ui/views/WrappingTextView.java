package com.calbeza.auth.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * A TextView whose measured width shrinks to the width of its widest rendered line
 * rather than keeping the full width of the text view bounds.
 */
public class WrappingTextView extends AppCompatTextView {

    public WrappingTextView(Context context) {
        super(context);
    }

    public WrappingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrappingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param layout The text layout.
     * @return The maximum width of all the text's lines.
     */
    private float getMaxLineWidth(Layout layout) {
        float maxWidth = 0.0f;
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; ++i) {
            if (layout.getLineWidth(i) > maxWidth) {
                maxWidth = layout.getLineWidth(i);
            }
        }
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass builds the text Layout that the line widths are read from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        // The layout can be null before the text is laid out. In that case the first measurement
        // stands.
        if (layout != null) {
            int width = (int) Math.ceil(getMaxLineWidth(layout)) + getCompoundPaddingLeft() + getCompoundPaddingRight();
            // The view only ever shrinks. Measuring again at the narrower width, with the original
            // mode, also recomputes the height.
            if (width < getMeasuredWidth()) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
                        heightMeasureSpec
                );
            }
        }
    }
}
