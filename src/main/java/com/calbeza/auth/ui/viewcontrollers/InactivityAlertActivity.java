/*
 * Shows an inactivity warning with the logout time and three choices: stay logged in, log out, or
 * change the inactivity time. Each choice records an analytics tag and is forwarded to the
 * delegate held by the authentication manager's inactivity alert manager. From onCreate to
 * onDestroy the activity listens on the internal event bus. A reset event re-enables the buttons
 * and refreshes the time, while background and continued events close the activity. The logout
 * text and the buttons' enabled state are saved and restored when the activity is recreated.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.AuthResources;
import com.calbeza.auth.SessionEvents.InactivityAlertResetEvent;
import com.calbeza.auth.SessionEvents.BackgroundEvent;
import com.calbeza.auth.SessionEvents.InactivityAlertContinuedEvent;
import com.calbeza.auth.session.AnalyticsTracker;
import com.calbeza.auth.ui.views.LoadingButton;
import com.calbeza.auth.user.SessionExpiryTimer;
import com.calbeza.bet365BingoApp.R;

import org.greenrobot.eventbus.Subscribe;

public class
InactivityAlertActivity extends BaseActivity
{
    /**
     * Token in the string resource that updateExpiryTimeText swaps for the expiry time.
     */
    private static final String TEXT_TIME_PLACEHOLDER = "XX:XX:XX";

    /**
     * The constants' names serve as bundle keys.
     */
    enum BundleKey
    {
        YOU_WILL_BE_LOGGED_OUT_AT,
        IS_CLICKABLE_VIEWS_ENABLED,
    }

    public interface InactivityAlertDelegate
    {
        void inactivityAlertControllerDidTapStayLoggedIn();

        void inactivityAlertControllerDidTapLogout();

        void inactivityAlertControllerDidTapChangeInactivityTime();
    }

    @BindView(R.id.txtViewYouWillBeLoggedOutAt)
    TextView textViewYouWillBeLoggedOutAt;
    @BindView(R.id.btnChangeInactivityTime)
    Button changeInactivityTimeButton;
    @BindView(R.id.btn365_RemainLoggedIn)
    LoadingButton remainLoggedInButton;
    @BindView(R.id.btn365_Logout)
    LoadingButton logoutButton;

    /**
     * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK;
     * REORDER_TO_FRONT brings an existing instance forward instead of starting another.
     */
    public static Intent newInstance()
    {
        final Context c  = AuthenticationManager.get().getApplicationContext();

        Intent intent = new Intent(c, InactivityAlertActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);

        return intent;
    }

    @Override
    protected int getLayoutRes()
    {
        return AuthResources.layout.auth_inactivity_alert;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // On recreation the saved values replace the defaults; the text is applied only when both
        // the view and the saved text are present.
        if (savedInstanceState != null)
        {
            CharSequence text = savedInstanceState.getCharSequence(BundleKey.YOU_WILL_BE_LOGGED_OUT_AT.name());
            if (textViewYouWillBeLoggedOutAt != null && text != null)
                textViewYouWillBeLoggedOutAt.setText(text);

            // Override the default state where all views are clickable at creation.
            setClickableViewsEnabled(savedInstanceState.getBoolean(RealityChecksActivity.BundleKey.IS_CLICKABLE_VIEWS_ENABLED.name(), true));
        }

        // Registration happens before the first-launch reset, and onDestroy unregisters to match.
        register();

        // Only a fresh launch sets the default view state and tags the screen, so a rotation
        // neither overwrites the restored state nor counts another screen view.
        if (savedInstanceState == null) {
            resetViewState();

            AnalyticsTracker.get().tagScreen("Inactivity Dialog", null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The remain-logged-in button's state stands for all three buttons, because
        // setClickableViewsEnabled changes them together.
        outState.putCharSequence(BundleKey.YOU_WILL_BE_LOGGED_OUT_AT.name(), textViewYouWillBeLoggedOutAt.getText());
        outState.putBoolean(RealityChecksActivity.BundleKey.IS_CLICKABLE_VIEWS_ENABLED.name(), remainLoggedInButton.isEnabled());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        unregister();
    }

    @Override
    public void onBackPressed()
    {
        // Back presses are ignored; the user has to pick one of the options.
    }

    @OnClick(R.id.btnChangeInactivityTime)
    public void onClickChangeInactivityTimeButton()
    {
        changeInactivityTimeTapped();
    }

    @OnClick(R.id.btn365_RemainLoggedIn)
    public void onClickRemainLoggedInButton()
    {
        stayLoggedInTapped();
    }

    @OnClick(R.id.btn365_Logout)
    public void onClickLogoutButton()
    {
        logOutTapped();
    }

    private void changeInactivityTimeTapped()
    {
        AnalyticsTracker.get().tagScreen("Change Inactivity Time", null);
        // The delegate is fetched from the manager on each tap rather than stored in this
        // activity.
        getDelegate().inactivityAlertControllerDidTapChangeInactivityTime();
    }

    private void logOutTapped()
    {
        AnalyticsTracker.get().tagEvent("InactivityLogOutTapped");
        getDelegate().inactivityAlertControllerDidTapLogout();
    }

    private void stayLoggedInTapped()
    {
        // Disable all clickable views so we can't receive multiple callbacks until we finish or reset the views.
        setClickableViewsEnabled(false);

        AnalyticsTracker.get().tagEvent("InactivityRemainLoggedInTapped");
        getDelegate().inactivityAlertControllerDidTapStayLoggedIn();
    }

    /**
     * Replaces every occurrence of the placeholder in the resource string with the session timer's
     * expiry time; if the string lacks the placeholder, the text shows unchanged.
     */
    private void updateExpiryTimeText()
    {
        String time = getInactivityDetailsHandler().getExpiryTime();
        String text = getString(AuthResources.string.auth_You_will_be_logged_out_at).replace(TEXT_TIME_PLACEHOLDER, time);
        textViewYouWillBeLoggedOutAt.setText(text);
    }

    private void register()
    {
        AuthenticationManager.get().internalEventBusRegister(this);
    }

    private void unregister()
    {
        AuthenticationManager.get().internalEventBusUnregister(this);
    }

    private InactivityAlertDelegate getDelegate()
    {
        return AuthenticationManager.get().getInactivityAlertManager().getInactivityAlertActivityDelegate();
    }

    /**
     * Only changeInactivityTimeButton is enabled directly in the enabled branch; the two loading
     * buttons are handed to reset.
     */
    private void setClickableViewsEnabled(boolean enabled)
    {
        if (enabled)
        {
            // Ensure we're in a default state before any UI can be tapped.
            logoutButton.reset();
            remainLoggedInButton.reset();
            changeInactivityTimeButton.setEnabled(true);
        }
        else
        {
            // No need to reset, we're disabling the views!
            remainLoggedInButton.setEnabled(false);
            logoutButton.setEnabled(false);
            changeInactivityTimeButton.setEnabled(false);
        }
    }

    /**
     * Called on a fresh launch and on each reset event.
     */
    private void resetViewState()
    {
        setClickableViewsEnabled(true);
        updateExpiryTimeText();
    }

    private SessionExpiryTimer getInactivityDetailsHandler()
    {
        return AuthenticationManager.get().getInactivityAlertManager().getInactivityDetailsHandler();
    }

    /**
     * Closes the alert without calling the delegate.
     */
    @Subscribe
    public void onEvent(BackgroundEvent event)
    {
        finish();
    }

    @Subscribe
    public void onEvent(InactivityAlertResetEvent event)
    {
        // Reset the view state, restoring all disabled controls.
        resetViewState();
    }

    /**
     * A continued event also closes the alert without a delegate call.
     */
    @Subscribe
    public void onEvent(InactivityAlertContinuedEvent event)
    {
        finish();
    }
}
