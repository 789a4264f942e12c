/*
 * A button that shows a progress bar while an action runs. The label comes from the text
 * attribute. setOnClickListener wraps the caller's listener, so a click while enabled first shows
 * the pressed background and the progress bar and then calls the listener. reset clears the
 * enabled, loading and pressed changes, and save and restore keep the text, enabled flag and
 * loading flag in a Bundle.
 */
package com.calbeza.sharedresources.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbeza.sharedresources.R;

public class LoadingButton extends BaseWidgetLayout {

    protected String txt;
    /**
     * Follows the last setEnabled call and gates the click wrapper; starts as true.
     */
    protected boolean isEnabled = true;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    int getLayoutId() {
        return R.layout.bet365_loading_button_v7;
    }

    @Override
    int[] getStyleableRes() {
        return R.styleable.be365_loading_button_v7;
    }

    @Override
    protected void obtain(TypedArray typedArray) {
        txt = typedArray.getString(R.styleable.be365_loading_button_v7_text);
    }

    @Override
    protected void assign() {
        getTxt().setText(txt);
    }

    public RelativeLayout getBtnOuterWrapper() {return (RelativeLayout) findViewById(R.id.rlOuterWrapper);}

    public LinearLayout getProgressBarOuterWrapperView(){return (LinearLayout) findViewById(R.id.progressBarWrapperView);}

    public ProgressBar getProgressBar(){return (ProgressBar) findViewById(R.id.progressBar);}

    public Button getButton(){return  (Button) findViewById(R.id.button);}

    public TextView getTxt(){return (TextView) findViewById(R.id.textView);}

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // The listener goes on the inner button, not on this layout, so only clicks on that button
        // reach it. listener must be non-null, as it is called on every enabled click.
        getButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made while disabled are dropped here through the isEnabled flag, whatever
                // the inner button's own enabled state is.
                if(  isEnabled ) {
                    LoadingButton.this.onClick();
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The caller's listener runs after this, so it can undo the pressed and loading states, for
     * example by calling reset.
     */
    protected void onClick() {
        setPressed(true);
        setLoading(true);
    }

    /**
     * Disables / enables the button. Changes the alpha of the button when disabled.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        super.setEnabled(isEnabled);
        // The alpha is 0.7 when disabled and 1 when enabled.
        setAlpha(isEnabled? 1f: 0.7f);
    }

    public void setLoading(boolean isLoading) {
        getProgressBar().setVisibility(isLoading? View.VISIBLE: View.GONE);
    }

    /**
     * Changes the background drawable of the button when setPressed (on and off)
     * */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The whole background drawable is swapped. The pressed look stays until setPressed(false)
        // or reset.
        int resId = pressed? R.drawable.bet365_green_button_pressed_v7: R.drawable.bet365_green_button_v7;
        getButton().setBackground(getResources().getDrawable(resId));
    }

    public void reset(){
        setEnabled(true);
        setLoading(false);
        setPressed(false);
    }

    /**
     * Keeps txt matched to the shown label, so onSaveInstanceState stores the current text.
     */
    public void setText(int resId){
        txt = getResources().getString(resId);
        getTxt().setText(resId);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // These keys must match the ones read in onRestoreInstanceState. Loading is read from the
        // progress bar's visibility, as no field holds it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        bundle.putBoolean("IS_ENABLED_KEY", isEnabled);
        bundle.putString("TXT_KEY", txt);
        bundle.putBoolean("IS_LOADING_KEY", getProgressBar().getVisibility()== View.VISIBLE);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            boolean isEnable = bundle.getBoolean("IS_ENABLED_KEY");
            txt = bundle.getString("TXT_KEY");
            state = bundle.getParcelable("SUPER_STATE");

            boolean isLoading = bundle.getBoolean("IS_LOADING_KEY");
            getTxt().setText(txt);
            setEnabled(isEnable);
            setLoading(isLoading);
            // The pressed background comes back only when the button is both disabled and loading.
            if( (false == isEnable) && (true == isLoading) ){
                setPressed(true);
            }
        }
        // For a Bundle, this is the unwrapped superclass state; any other state passes through
        // unchanged.
        super.onRestoreInstanceState(state);
    }
}
