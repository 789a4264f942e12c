/*
 * Shows the reality-check screen: how long the session has run, the chosen check interval, and
 * buttons to stay logged in, log out or open help pages. Each button, and the interval text,
 * forwards to a RealityChecksDelegate fetched from the authentication manager on every tap. While
 * the activity is resumed, a Handler message repeats once a second to redraw the elapsed session
 * time; it pauses during session requests and on onPause. Event bus events close the screen, pause
 * or restart the timer, and re-enable the buttons when staying logged in fails. The texts and the
 * enabled state survive recreation through the saved-instance bundle.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.auth.AuthLogger;
import com.calbeza.auth.AuthResources;
import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.SessionEvents;
import com.calbeza.sharedresources.Utils;
import com.calbeza.auth.interfaces.Logger;
import com.calbeza.auth.ui.views.LoadingButton;
import com.calbeza.auth.user.SessionTimerState;
import com.calbeza.bet365BingoApp.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealityChecksActivity extends BaseActivity {

    private static final int PROCESS_UI_MSG = 99;
    private static final int TIMER_TICK_MILLIS = 1000;

    /**
     * Each PROCESS_UI_MSG redraws the time and queues the next one a second later, so one pending
     * message keeps the loop alive and removing it stops the loop.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PROCESS_UI_MSG: {
                    setSessionMessageTime();
                    //repeat
                    handler.sendEmptyMessageDelayed(PROCESS_UI_MSG, TIMER_TICK_MILLIS);
                    return true;
                }
            }
            return false;
        }
    });

    /**
     * The enum constant names serve as the bundle keys.
     */
    enum BundleKey {
        SESSION_TIME_KEY,
        REALITY_CHECK_TIMEOUT_KEY,
        IS_CLICKABLE_VIEWS_ENABLED
    }

    /**
     * Gates the redraw and the timer restart, so events that arrive while paused neither draw nor
     * start ticking.
     */
    private boolean isResumed = false;

    @BindView(R.id.btn365_StayLoggedIn)
    LoadingButton stayLoggedInButton;
    @BindView(R.id.btn365_Logout)
    LoadingButton logoutButton;
    @BindView(R.id.txtViewYouHaveRequestedAfterEvery)
    TextView realityCheckMessage;
    @BindView(R.id.btnMoreAboutRespGambling)
    Button responsibleGamblingButton;
    @BindView(R.id.btnContactUs)
    Button contactUsButton;
    @BindView(R.id.txtViewYourSessionHasNowExceeded)
    TextView sessionMessage;

    /**
     * The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
     * from it. REORDER_TO_FRONT brings an existing instance forward instead of stacking another.
     */
    public static Intent newInstance() {
        Context context = AuthenticationManager.get().getApplicationContext();
        Intent intent = new Intent(context, RealityChecksActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        return intent;
    }

    @Override
    protected int getLayoutRes() {
        return AuthResources.layout.rc_exceeded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without initialised authentication, the screen closes at once and never registers for
        // events.
        if (AuthenticationManager.get().isInitialised()) {
            processSavedInstanceState(savedInstanceState);
            register();
        } else {
            AuthLogger.log(
                    Logger.Severity.DEBUG,
                    "Authentication is not initialised - finish activity", null);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;

        // Redraws on every resume, so the interval text and timer reflect the current state.
        setupView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Registration spans the whole lifetime, so events also arrive while paused; isResumed and
        // the handler decide what happens then.
        unregister();
    }

    @Override
    public void onPause() {
        isResumed = false;

        stopTiming();

        super.onPause();
    }

    private void register() {
        AuthenticationManager.get().internalEventBusRegister(this);
    }

    private void unregister() {
        AuthenticationManager.get().internalEventBusUnregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The Stay Logged In button's state stands for every clickable view, since
        // setClickableViewsEnabled always sets them together.
        outState.putCharSequence(BundleKey.SESSION_TIME_KEY.name(), sessionMessage.getText());
        outState.putCharSequence(BundleKey.REALITY_CHECK_TIMEOUT_KEY.name(), realityCheckMessage.getText());
        outState.putBoolean(BundleKey.IS_CLICKABLE_VIEWS_ENABLED.name(), stayLoggedInButton.isEnabled());
    }

    private void processSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Session time
            CharSequence timeText = savedInstanceState.getCharSequence(BundleKey.SESSION_TIME_KEY.name());
            if (sessionMessage != null && timeText != null) {
                sessionMessage.setText(timeText);
            }

            // Reality check timeout
            CharSequence timeoutText = savedInstanceState.getCharSequence(BundleKey.REALITY_CHECK_TIMEOUT_KEY.name());
            if (realityCheckMessage != null && timeoutText != null) {
                realityCheckMessage.setText(timeoutText);
            }

            // Defaults to enabled when the key is absent.
            setClickableViewsEnabled(savedInstanceState.getBoolean(BundleKey.IS_CLICKABLE_VIEWS_ENABLED.name(), true));
        }
    }

    private void setClickableViewsEnabled(boolean isEnabled) {
        stayLoggedInButton.setEnabled(isEnabled);
        logoutButton.setEnabled(isEnabled);
        responsibleGamblingButton.setEnabled(isEnabled);
        contactUsButton.setEnabled(isEnabled);
        realityCheckMessage.setEnabled(isEnabled);
    }

    SessionTimerState getRealityCheck() {
        return AuthenticationManager.get().getRealityChecksManager().getRealityCheck();
    }

    private RealityChecksDelegate getDelegate() {
        return AuthenticationManager.get().getRealityChecksManager().getRealityChecksActivityDelegate();
    }

    /**
     * Back does nothing, so the user must pick one of the buttons.
     */
    @Override
    public void onBackPressed() {
        //Disable back button on Reality Checks
    }

    @OnClick(R.id.btn365_Logout)
    public void onClickLogoutButton() {
        logOutTapped();
    }

    @OnClick(R.id.txtViewYouHaveRequestedAfterEvery)
    public void onClickAccountHistory() {
        accountHistoryTapped();
    }

    @OnClick(R.id.btnMoreAboutRespGambling)
    public void onClickResponsibleGamblingButton() {
        responsibleGamblingTapped();
    }

    @OnClick(R.id.btnContactUs)
    public void onClickContactUsButton() {
        contactUsTapped();
    }

    @OnClick(R.id.btn365_StayLoggedIn)
    public void onClickStayLoggedInButton() {
        stayLoggedInTapped();
    }

    void accountHistoryTapped() {
        RealityChecksDelegate delegate = getDelegate();
        delegate.realityChecksControllerDidTapAccountHistory(this);
    }

    void responsibleGamblingTapped() {
        RealityChecksDelegate delegate = getDelegate();
        delegate.realityChecksControllerDidTapResponsibleGambling(this);
    }
    void contactUsTapped() {
        RealityChecksDelegate delegate = getDelegate();
        delegate.realityChecksControllerDidTapContactUs(this);
    }

    void logOutTapped() {
        // Disabling every view first blocks a second choice while the delegate handles this one.
        setClickableViewsEnabled(false);

        RealityChecksDelegate delegate = getDelegate();
        delegate.realityChecksControllerDidTapLogout(this);
    }

    void stayLoggedInTapped() {
        // A RealityChecksContinueFailedEvent re-enables the views if staying logged in fails.
        setClickableViewsEnabled(false);

        RealityChecksDelegate delegate = getDelegate();
        delegate.realityChecksControllerDidTapStayLoggedIn(this);
    }

    /**
     * Example: 45 gives "45 minutes"; 60 or 119 gives "1 hour"; 150 gives "2 hours", because only
     * whole hours are kept and leftover minutes are dropped.
     */
    SpannableString attributedRealityCheckTextForMinutes(int minutes) {
        int totalHours = minutes / 60;
        int unitTextId = AuthResources.string.auth_hours;

        if (minutes < 60) {
            unitTextId = AuthResources.string.auth_minutes;
        } else if (totalHours == 1) {
            unitTextId = AuthResources.string.auth_hour;
            minutes = totalHours;
        } else {
            minutes = totalHours;
        }

        String unitString = getString(unitTextId);
        String reviewAccountHistoryText = getString(AuthResources.string.auth_review_your_account_history);
        String realityChecksText = getString(AuthResources.string.auth_you_have_requested_reality_checks, Integer.valueOf(minutes), unitString, reviewAccountHistoryText);

        SpannableString spannableString = new SpannableString(realityChecksText);

        // Colours the first occurrence of the account-history phrase within the formatted text.
        int reviewAccountHistoryPosition = realityChecksText.indexOf(reviewAccountHistoryText);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, AuthResources.color.auth_green_button_v7));
        spannableString.setSpan(colorSpan,
                reviewAccountHistoryPosition,
                reviewAccountHistoryPosition + reviewAccountHistoryText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    void setupView() {
        SessionTimerState realityCheck = getRealityCheck();
        if (realityCheck != null) {
            int interval = realityCheck.getInterval();
            // The interval is divided by 60 before being treated as minutes; for example, 3600
            // becomes 60, which shows as 1 hour.
            realityCheckMessage.setText(attributedRealityCheckTextForMinutes(interval / 60));
        }
        // Clearing any pending tick before posting an immediate one keeps a single loop running
        // across repeated resumes.
        this.handler.removeMessages(PROCESS_UI_MSG);
        this.handler.sendEmptyMessage(PROCESS_UI_MSG);
    }

    void setSessionMessageTime() {
        SessionTimerState realityCheck = getRealityCheck();
        // Ticks that fire after onPause leave the text unchanged.
        if (realityCheck != null && isResumed) {
            String currentTimer = Utils.getFormattedTimeFromSeconds(realityCheck.getLoggedInDuration());

            String sessionMessageText = getString(AuthResources.string.auth_your_session_has_now_exceeded, currentTimer);

            SpannableString spannableString = new SpannableString(sessionMessageText);
            // The elapsed time is located again in the formatted message so that only it is
            // coloured green.
            int timePosition = sessionMessageText.indexOf(currentTimer);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, AuthResources.color.auth_green_button_v7));
            spannableString.setSpan(colorSpan,
                    timePosition,
                    timePosition + currentTimer.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            sessionMessage.setText(spannableString);
        }
    }

    void startTiming() {
        // Starts a loop only if none is pending, so a session-finished event during an active loop
        // does not add a second one; the first tick comes after one second.
        if (!handler.hasMessages(PROCESS_UI_MSG)) {
            handler.sendEmptyMessageDelayed(PROCESS_UI_MSG, TIMER_TICK_MILLIS);
        }
    }

    void stopTiming() {
        handler.removeMessages(PROCESS_UI_MSG);
    }

    /**
     * Sticky, so a close event posted before this activity registered is still delivered and
     * finishes it on registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCloseRealityCheck(SessionEvents.RealityChecksAlertWillCloseEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionStarted(SessionEvents.SessionRequestStartedEvent event) {
        stopTiming();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionFinished(SessionEvents.SessionRequestFinishedEvent event) {
        if (isResumed) {
            startTiming();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealityCheckContinueSessionFailed(SessionEvents.RealityChecksContinueFailedEvent event) {
        // Resets the Stay Logged In button and re-enables every view, so the user can choose
        // again.
        if (stayLoggedInButton != null) {
            stayLoggedInButton.reset();
            setClickableViewsEnabled(true);
        }
    }

    /**
     * Supplied through the reality-checks manager. Each call passes this activity so the receiver
     * can act on it.
     */
    public interface RealityChecksDelegate {
        void realityChecksControllerDidTapStayLoggedIn(RealityChecksActivity realityChecksActivity);
        void realityChecksControllerDidTapLogout(RealityChecksActivity realityChecksActivity);
        void realityChecksControllerDidTapResponsibleGambling(RealityChecksActivity realityChecksActivity);
        void realityChecksControllerDidTapContactUs(RealityChecksActivity realityChecksActivity);
        void realityChecksControllerDidTapAccountHistory(RealityChecksActivity realityChecksActivity);
    }
}
