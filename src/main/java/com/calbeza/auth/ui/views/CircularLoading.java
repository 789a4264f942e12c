/*
 * A spinner view that turns its inner layout without stopping, around the layout's own center.
 * obtain reads the rotation period from the speed attribute into a field. assign later builds and
 * starts the animation from that stored period, so the duration it uses depends on obtain having
 * run first. getLayoutId and getStyleableRes supply the layout and attribute ids that tie the view
 * to its XML resources.
 */
package com.calbeza.auth.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.calbeza.auth.AuthResources;
import com.calbeza.bet365BingoApp.R;

public class CircularLoading extends StyledRelativeLayout {

    private static final float PIVOT_X_VALUE = 0.5f;
    private static final float PIVOT_Y_VALUE = 0.5f;
    private static final float ROTATION_FROM_DEGREES = 0.0f;
    private static final float ROTATION_TO_DEGREES = 360.0f;
    /**
     * Period in milliseconds of one full turn when the XML gives no speed; 800 means one
     * 360-degree turn every 0.8 seconds.
     */
    private static final int DEFAULT_LOADING_SPEED = 800;

    /**
     * Period of one rotation in milliseconds; it stays 0 until obtain sets it.
     */
    private int speed_ms;

    @BindView(R.id.rlLoading)
    RelativeLayout loadingRelativeLayout;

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
    protected void assign() {
        if (loadingRelativeLayout != null) {
            // Pivots of 0.5 relative to self put the rotation center at the middle of the layout,
            // so it spins in place instead of orbiting a corner.
            RotateAnimation rotateAnimation =
                    new RotateAnimation(ROTATION_FROM_DEGREES, ROTATION_TO_DEGREES,
                            Animation.RELATIVE_TO_SELF, PIVOT_X_VALUE, Animation.RELATIVE_TO_SELF,
                            PIVOT_Y_VALUE);
            // Linear interpolation with infinite repeat gives a constant angular speed and no
            // slowdown between turns.
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(speed_ms);
            // Only animate when the device reports a known device name
            if (Build.DEVICE != null && !Build.DEVICE.equals("unknown")) {
                loadingRelativeLayout.startAnimation(rotateAnimation);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return AuthResources.layout.auth_circular_loading;
    }

    @Override
    protected int[] getStyleableRes() {
        return AuthResources.styleable.auth_circular_loading;
    }

    @Override
    protected void obtain(TypedArray typedArray) {
        this.speed_ms = typedArray.getInt(AuthResources.styleable.auth_circular_loading_auth_speed_ms, DEFAULT_LOADING_SPEED);
    }
}
