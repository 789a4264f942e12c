/*
 * A button view that shows a text label, an optional tinted icon and a progress bar, and locks
 * itself while work runs. Attributes are read in obtain, the layout is inflated and bound by
 * StyledRelativeLayout, and assign then puts the label into the text view. A tap on the inner
 * button goes through the wrapper from setOnClickListener, which marks the view pressed, loading
 * and disabled before calling the caller's listener; reset undoes all three. Enabled, loading,
 * label and icon state are saved to a Bundle and reapplied on restore.
 */
package com.calbeza.auth.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calbeza.auth.AuthResources;
import com.calbeza.bet365BingoApp.R;

public class LoadingButton extends StyledRelativeLayout {
    /**
     * Mirrors the last setEnabled value; the click wrapper reads it to drop taps while disabled,
     * and it is saved across restarts.
     */
    private boolean isEnabled = true;

    private boolean isLoading = false;

    private int drawableId;
    private String txt;

    @BindView(R.id.imageView)
    ImageView imgView;

    @BindView(R.id.textView)
    TextView txtView;

    @BindView(R.id.rlOuterWrapper)
    RelativeLayout rlOuterWrapper;

    @BindView(R.id.progressBarWrapperView)
    LinearLayout progressBarWrapperView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets the pressed background, shows the spinner, then sets isEnabled to false so further taps
     * are ignored until reset or setEnabled(true).
     */
    private void onClick() {
        setPressed(true);
        setLoading(true);
        setEnabled(false);
    }

    @Override
    protected void assign() {
        // txt was filled by obtain during construction, before inflation, so it can only be
        // applied here once the text view is bound.
        txtView.setText(txt);
    }

    public RelativeLayout getBtnOuterWrapper() {
        return this.rlOuterWrapper;
    }

    public Button getButton() {
        // Looked up by id on every call rather than bound, so it only finds a button once the
        // layout has been inflated.
        return ((Button) findViewById(AuthResources.Id.button));
    }

    @Override
    int getLayoutId() {
        return AuthResources.Layout.auth_loading_button_v7;
    }

    public ProgressBar getProgressBar() {
        return this.progressBar;
    }

    public LinearLayout getProgressBarOuterWrapperView() {
        return this.progressBarWrapperView;
    }

    @Override
    int[] getStyleableRes() {
        return AuthResources.Styleable.auth_loading_button_v7;
    }

    public TextView getTxt() {
        return this.txtView;
    }

    @Override
    protected void obtain(TypedArray ta) {
        txt = ta.getString(AuthResources.Styleable.auth_loading_button_v7_auth_text);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; any other state passes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            isEnabled = bundle.getBoolean("IS_ENABLED_KEY");
            txt = bundle.getString("TXT_KEY");

            // The superclass gets its own nested state, not the Bundle, so it never sees the keys
            // added here.
            state = bundle.getParcelable("SUPER_STATE");

            isLoading = bundle.getBoolean("IS_LOADING_KEY");

            txtView.setText(txt);
            setEnabled(isEnabled);
            setLoading(isLoading);
            // Pressed is restored only for the disabled-and-loading combination that onClick
            // leaves behind; other combinations keep the current background.
            if (!isEnabled && isLoading) {
                setPressed(true);
            }
            // A saved id of 0 hides the icon again.
            setDrawable(bundle.getInt("DRAWABLE_KEY"));
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Keys must match those read in onRestoreInstanceState.
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        bundle.putBoolean("IS_ENABLED_KEY", isEnabled);
        bundle.putString("TXT_KEY", txt);
        bundle.putBoolean("IS_LOADING_KEY", isLoading);
        bundle.putInt("DRAWABLE_KEY", drawableId);
        return bundle;
    }

    /**
     * Reset the state of the component to something neutral.
     */
    public void reset() {
        setEnabled(true);
        setLoading(false);
        setPressed(false);
    }

    public void setDrawable(int resourceId) {
        this.drawableId = resourceId;
        // 0 means no icon, so the image view is removed from layout with GONE; any other id is
        // drawn tinted with the green button text color.
        if (this.drawableId != 0) {
            imgView.setImageDrawable(getResources().getDrawable(drawableId));
            imgView.setColorFilter(ContextCompat.getColor(this.getContext(), AuthResources.Color.auth_green_button_text));
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        super.setEnabled(isEnabled);
        // Disabled views fade, e.g. setEnabled(false) gives alpha 0.7 and setEnabled(true)
        // restores 1.0.
        setAlpha(isEnabled ? 1.0f : 0.7f);
        setClickable(isEnabled);
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // Only the progress bar itself toggles; its wrapper layout keeps whatever visibility it
        // has.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // The listener is attached to the inner button, not to this layout, so taps elsewhere in
        // the layout do not reach it.
        getButton().setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (isEnabled) {
                    LoadingButton.this.onClick();
                    // The caller's listener runs after the button has already switched to loading
                    // and disabled.
                    l.onClick(v);
                }
            }
        });
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressed state is drawn by swapping the inner button's background between the pressed and
        // normal green drawables.
        getButton().setBackground(getResources().getDrawable(
                pressed ? AuthResources.Drawable.auth_green_button_pressed_v7
                : AuthResources.Drawable.auth_green_button_v7));
    }

    public void setText(int txtId) {
        // The resolved string is stored so a saved state restores the same label.
        txt = getResources().getString(txtId);
        txtView.setText(txtId);
    }
}
