/*
 * Shows a view that spins without end while something loads. obtain reads the time for one turn
 * into speed_ms. assign reads that field, builds an endless linear 0 to 360 degree rotation around
 * the centre of the rlLoading child, and starts it there. setLoading only toggles whether that
 * child is shown.
 */
package com.calbeza.sharedresources.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.calbeza.sharedresources.R;

public class CircularLoading extends BaseWidgetLayout {

    /**
     * Time for one full turn in milliseconds; with no attribute it defaults to 800, so one turn
     * every 0.8 s.
     */
    protected int speed_ms;

    public CircularLoading(Context context) {
        super(context);
    }

    public CircularLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircularLoading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.circular_loading;
    }

    @Override
    protected int[] getStyleableRes() {
        return R.styleable.bet365_circular_loading;
    }

    @Override
    protected void obtain(TypedArray typedArray) {
        speed_ms = typedArray.getInt(R.styleable.bet365_circular_loading_speed_ms, 800);
    }

    @Override
    protected void assign() {
        RelativeLayout rlLoading = getView();
        if( null != rlLoading ) {
            // A pivot at 0.5 of the view's own width and height makes it spin in place around its
            // centre.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setDuration(speed_ms);
            // The rotation is not started when Build.DEVICE is null or equals "unknown"; in that
            // case the view is shown but stays still.
            if( (null != Build.DEVICE) && (false == Build.DEVICE.equals("unknown")) ) {
                rlLoading.startAnimation(rotate);
            }
        }
    }


    protected RelativeLayout getView(){
        return (RelativeLayout) findViewById(R.id.rlLoading);
    }


    /**
     * GONE rather than INVISIBLE, so the hidden view takes no layout space. The rlLoading child
     * must exist, because there is no null check here.
     */
    public void setLoading( boolean show ){
        if( show ) {
            getView().setVisibility(View.VISIBLE);
        }else{
			getView().setVisibility(View.GONE);
        }
    }
}
