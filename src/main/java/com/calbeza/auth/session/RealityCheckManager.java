package com.calbeza.auth.session;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.customtabs.CustomTabsIntent;

import com.calbeza.auth.AuthenticationDelegate;
import com.calbeza.auth.AuthenticationDelegateAdapter;
import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.SessionEvents.AuthenticationDidFailEvent;
import com.calbeza.auth.SessionEvents.RealityChecksContinueFailedEvent;
import com.calbeza.auth.SessionEvents.ForegroundEvent;
import com.calbeza.auth.SessionEvents.BackgroundEvent;
import com.calbeza.auth.SessionEvents.RealityChecksAlertWillCloseEvent;
import com.calbeza.auth.SessionEvents.LoggedOutEvent;
import com.calbeza.auth.SessionEvents.SessionEvent;
import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.APIErrorCode;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.factory.ViewControllerFactory;
import com.calbeza.auth.interfaces.ProductConfig;
import com.calbeza.auth.network.response.ContinueSessionResult;
import com.calbeza.auth.network.response.SessionPollerResult;
import com.calbeza.auth.network.requests.ContinueSessionRequest;
import com.calbeza.auth.network.requests.LogoutRequest;
import com.calbeza.auth.network.requests.SessionPollerRequest;
import com.calbeza.auth.ui.viewcontrollers.HelpWebViewController;
import com.calbeza.auth.ui.viewcontrollers.ModalViewControllerManager;
import com.calbeza.auth.ui.viewcontrollers.RealityChecksActivity;
import com.calbeza.auth.ui.viewcontrollers.SecondaryAuthWebViewController;
import com.calbeza.auth.user.SessionTimerState;
import com.calbeza.auth.user.UserAccount;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives the reality check countdown. A main-looper Handler fires once a second, and each tick may
 * poll the session or show the alert before counting down. disabled and suppressed gate that work.
 * Both are cleared on entering the background, saved in the shouldXOnRelaunch flags, and restored
 * on the next reality check data update.
 */
public class RealityCheckManager {

    /**
     * Delay in milliseconds before dismissAlert clears alertOpen and runs its completion.
     */
    private static final int DELAY_MILLIS = 100;

    /**
     * Message what codes for the timer Handler. They only need to differ from one another.
     */
    private static final int TIMER_MSG_START = 8881;
    private static final int TIMER_MSG_STOP = 8882;
    private static final int TIMER_MSG_FIRE = 8883;
    private static final int TIMER_TICK_MILLIS = 1000;
    /**
     * A single trailing separator is stripped from the base help URL. The appended help path is
     * then not joined with a doubled slash when it also begins with one.
     */
    private static final String urlPrefix = "/";
    /**
     * Is reality check alert open
     */
    private boolean alertOpen;

    private AuthenticationDelegate authenticationDelegate;

    private ProductConfig configuration;
    /**
     * @see ContinueSessionRequest.Delegate
     */
    private ContinueSessionRequest.Delegate continueSessionRequestDelegate;
    /**
     * The checks are disabled if this is true
     */
    private boolean disabled = false;

    private Handler handler;
    /**
     * @see LogoutManager
     */
    private LogoutManager logoutManager;
    /**
     * Is used as an {@link AuthRequestExecutor} to perform various network requests
     */
    private AuthRequestExecutor networkManager;
    /**
     * Manages the presenting of modal dialogs
     */
    private ModalViewControllerManager presentationCoordinator;
    /**
     * Stores Reality Check alert timeToNextAlert, counts down seconds until next alert
     */
    private SessionTimerState realityCheck;
    /**
     * @see RealityChecksActivity.RealityChecksDelegate
     */
    private RealityChecksActivity.RealityChecksDelegate realityChecksActivityDelegate;
    /**
     * @see SessionPollerRequest.Delegate
     */
    private SessionPollerRequest.Delegate sessionPollerRequestDelegate;
    /**
     * Reality checks are suppressed if true
     */
    private boolean suppressed = false;
    /**
     * Set to true when the application goes into the background while the checks are disabled.
     * Restored into {@link #disabled} on the next reality check data update and then returned
     * to false.
     */
    private boolean shouldDisableOnRelaunch = false;
    /**
     * Set to true when the application goes into the background while the checks are suppressed.
     * Restored into {@link #suppressed} on the next reality check data update and then returned
     * to false.
     */
    private boolean shouldSuppressOnRelaunch = false;
    /**
     * Opens help pages in a custom tab
     */
    private CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
    /**
     * Creates the view controllers presented for reality checks
     */
    private ViewControllerFactory viewControllerFactory;

    /**
     * Set {@link ContinueSessionRequest.Delegate} for the network manager
     *
     * @see AuthRequestExecutor#executeContinueSessionRequest(ContinueSessionRequest.Delegate)
     */
    private void setContinueSessionRequestDelegate() {
        setContinueSessionRequestDelegate(new ContinueSessionRequest.Delegate() {

            @Override
            public void continueSessionRequestCompletedSuccessfully(ContinueSessionResult continueSessionResponse) {

                Completion completion = new Completion() {

                    @Override
                    public void onComplete() {

                        getAuthentication().realityChecksContinued();
                    }
                };

                // An error inside a successful response stops the timer and drops realityCheck.
                // Otherwise the new data refreshes the countdown. In both cases the alert is
                // dismissed and realityChecksContinued runs after DELAY_MILLIS.
                if (continueSessionResponse.getError() != null) {
                    stopTiming();
                } else {

                    setRealityCheckData(continueSessionResponse.getRealityCheckData());
                }

                dismissAlert(completion);
            }

            @Override
            public void continueSessionRequestDidFail(AuthError error) {
                // Only an unauthenticated API error ends the session. The account is reset, the
                // timer stopped, and after dismissal the user is asked to authenticate again
                // rather than logged out.
                if (error.isAPIErrorDomain() && error.getErrorCode() == APIErrorCode.UnauthenticatedError.getErrorCode()) {

                    UserAccount.sharedInstance.reset();

                    stopTiming();

                    dismissAlert(new Completion() {

                        @Override
                        public void onComplete() {
                            handleSessionExpiry();
                        }
                    });
                } else {

                    post(new RealityChecksContinueFailedEvent());
                }
            }
        });
    }

    /**
     * Sets the {@link #continueSessionRequestDelegate}
     *
     * @see #continueSessionRequestDelegate
     */
    private void setContinueSessionRequestDelegate(ContinueSessionRequest.Delegate continueSessionRequestDelegate) {
        this.continueSessionRequestDelegate = continueSessionRequestDelegate;
    }

    /**
     * Set {@link com.calbeza.auth.ui.viewcontrollers.RealityChecksActivity.RealityChecksDelegate}
     *
     * @see RealityChecksActivity.RealityChecksDelegate#realityChecksControllerDidTapLogout(RealityChecksActivity)
     * @see RealityChecksActivity.RealityChecksDelegate#realityChecksControllerDidTapStayLoggedIn(RealityChecksActivity)
     */
    private void setRealityChecksActivityDelegate() {

        setRealityChecksActivityDelegate(new RealityChecksActivity.RealityChecksDelegate() {

            final void presentHelpWebView(String path, RealityChecksActivity viewController) {

                String baseHelpUrl = configuration.getBaseHelpURL();

                // Only one trailing separator is removed, and a null base skips the trim.
                if (baseHelpUrl != null && baseHelpUrl.endsWith(urlPrefix)) {

                    baseHelpUrl = baseHelpUrl.substring(0, baseHelpUrl.length() - 1);
                }

                baseHelpUrl += configuration.getCompleteHelpURL(path);

                customTabsIntent.launchUrl(viewController, Uri.parse(baseHelpUrl));
            }

            final void presentMembersWebView(String path) {

                String baseMembersUrl = configuration.getBaseMembersURL();

                // The members path is appended before getCompleteMembersURL, which receives the
                // whole URL. The help path is instead passed to getCompleteHelpURL on its own.
                baseMembersUrl += path;

                baseMembersUrl = configuration.getCompleteMembersURL(baseMembersUrl);

                SecondaryAuthWebViewController secondaryAuthWebViewController = viewControllerFactory.membersWebViewController(baseMembersUrl, null);

                presentationCoordinator.presentViewController(secondaryAuthWebViewController);
            }

            @Override
            public void realityChecksControllerDidTapAccountHistory(RealityChecksActivity viewController) {
                presentMembersWebView("/he/Authenticated/?pid=8020");
            }

            @Override
            public void realityChecksControllerDidTapContactUs(RealityChecksActivity viewController) {
                presentHelpWebView("/en/contact", viewController);
                AnalyticsTracker.get().tagScreen("Contact Us", null);
            }

            @Override
            public void realityChecksControllerDidTapLogout(RealityChecksActivity viewController) {
                Completion completion = new Completion() {

                    @Override
                    public void onComplete() {

                        // Logout starts only after dismissAlert's delay, once alertOpen is false.
                        logoutForRealityCheck();
                    }
                };

                dismissAlert(completion);
            }

            @Override
            public void realityChecksControllerDidTapResponsibleGambling(RealityChecksActivity viewController) {

                presentHelpWebView("/en/responsible-gambling", viewController);
                AnalyticsTracker.get().tagScreen("Responsible Gambling", null);
            }

            @Override
            public void realityChecksControllerDidTapStayLoggedIn(RealityChecksActivity viewController) {

                // This only sends the continue-session request. The alert stays open until
                // continueSessionRequestDelegate dismisses it.
                networkManager.executeContinueSessionRequest(continueSessionRequestDelegate);
            }
        });
    }

    /**
     * Sets the {@link #realityChecksActivityDelegate}
     *
     * @see #realityChecksActivityDelegate
     */
    private void setRealityChecksActivityDelegate(RealityChecksActivity.RealityChecksDelegate realityChecksActivityDelegate) {
        this.realityChecksActivityDelegate = realityChecksActivityDelegate;
    }

    /**
     * Set {@link SessionPollerRequest.Delegate}
     *
     * @see AuthRequestExecutor#executeSessionPollerRequest(SessionPollerRequest.Delegate)
     */
    private void setSessionPollerRequestDelegate() {

        setSessionPollerRequestDelegate(new SessionPollerRequest.Delegate() {

            @Override
            public void sessionPollerRequestCompletedSuccessfully(SessionPollerResult pollerResponse) {

                // A missing value counts as 0, so the alert is due at once unless checks are
                // disabled. A negative value logs out instead of updating the timer: -1 logs out,
                // while 0 is stored.
                final int timeUntilNextAlert = pollerResponse.getTimeUntilNextAlert() == null ? 0 : pollerResponse.getTimeUntilNextAlert();

                if (timeUntilNextAlert < 0) {
                    logoutForRealityCheck();
                } else if (realityCheck != null) {
                    realityCheck.setTimeToNextAlert(timeUntilNextAlert);
                }
            }

            @Override
            public void sessionPollerRequestDidFail(AuthError error) {
                // A failed poll changes nothing and the timer keeps ticking. While still disabled,
                // the next even tick at or under 10 polls again.
                return;
            }
        });
    }

    /**
     * Sets {@link #sessionPollerRequestDelegate}
     *
     * @see #sessionPollerRequestDelegate
     */
    private void setSessionPollerRequestDelegate(SessionPollerRequest.Delegate sessionPollerRequestDelegate) {
        this.sessionPollerRequestDelegate = sessionPollerRequestDelegate;
    }

    /**
     * Sets up authentication delegate for authentication callbacks
     */
    private void setupAuthenticationDelegate() {

        authenticationDelegate = new AuthenticationDelegateAdapter() {

            @Override
            public void authenticationDidFail(AuthError error) {

                post(new AuthenticationDidFailEvent());
            }

            @Override
            public void authenticationDidFinish(UserAccount userAccount) {

                // An unauthenticated result triggers authentication again instead of continuing
                // the checks.
                if (userAccount.authenticated) {
                    getAuthentication().realityChecksContinued();
                } else {
                    post(new AuthenticationDidFailEvent());
                }
            }

            @Override
            public void authenticationDidFinishLogin(UserAccount userAccount, Completion completion) {

                if (completion != null) {

                    completion.onComplete();
                }
            }
        };
    }

    /**
     * Setup handler to dispatch tick messages at regular time intervals
     */
    private void setupHandler() {

        // The Handler is created once. startTiming also calls this lazily.
        if (handler == null) {

            handler = new Handler(Looper.getMainLooper()) {

                // The hasMessages check keeps at most one FIRE pending, so repeated START messages
                // never speed up the tick.
                private void scheduleTimerFire() {

                    if (!hasMessages(TIMER_MSG_FIRE)) {

                        sendEmptyMessageDelayed(TIMER_MSG_FIRE, TIMER_TICK_MILLIS);
                    }
                }

                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        case TIMER_MSG_START:
                            scheduleTimerFire();
                            break;
                        case TIMER_MSG_STOP:
                            // STOP is always sent to the front of the queue, so it runs ahead of
                            // any queued START or FIRE.
                            removeMessages(TIMER_MSG_FIRE);
                            break;
                        case TIMER_MSG_FIRE:
                            // timerFired runs before the next FIRE is scheduled. A STOP queued
                            // during timerFired still runs after this and removes that FIRE.
                            timerFired();
                            scheduleTimerFire();
                            break;
                    }
                }
            };
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void applicationDidEnterBackground(BackgroundEvent backgroundEvent) {

        // Entering the background moves disabled and suppressed into the relaunch flags and clears
        // them. The timer stops but realityCheck is kept, so a foreground event can resume it.
        if (disabled) {
            shouldDisableOnRelaunch = true;
        }

        disabled = false;

        if (suppressed) {
            shouldSuppressOnRelaunch = true;
        }

        suppressed = false;

        if (handler != null) {

            handler.sendMessageAtFrontOfQueue(Message.obtain(handler, TIMER_MSG_STOP));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void applicationDidEnterForeground(ForegroundEvent foregroundEvent) {

        // If either flag was saved on entering the background, the timer is not restarted here.
        if (realityCheck != null && !disabled && !shouldDisableOnRelaunch && !shouldSuppressOnRelaunch && !suppressed) {
            startTiming();
        }
    }

    /**
     * Dismiss Reality Checks activity
     *
     * @param completion the code to run on completion
     */
    void dismissAlert(final Completion completion) {

        // The event is posted immediately. alertOpen is cleared and the completion runs
        // DELAY_MILLIS later on the main looper.
        post(new RealityChecksAlertWillCloseEvent());

        // A separate Handler, so the delayed runnable is unaffected by the timer's START, STOP and
        // FIRE messages.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {

            public void run() {

                alertOpen = false;

                if (completion != null) {

                    completion.onComplete();
                }
            }
        }, DELAY_MILLIS);
    }

    /**
     * @param enabled should the checks be enabled
     */
    public void enableChecks(boolean enabled) {
        disabled = !enabled;
    }

    /**
     * Returns {@link #alertOpen}
     *
     * @return {@link #alertOpen}
     */
    public boolean getAlertOpen() {

        return alertOpen;
    }

    /**
     * Gets the authentication manager
     *
     * @return {@link AuthenticationManager#get()}
     */
    public AuthenticationManager getAuthentication() {

        return AuthenticationManager.get();
    }

    /**
     * Gets the authentication delegate
     *
     * @return {@link #authenticationDelegate}
     */
    public AuthenticationDelegate getAuthenticationDelegate() {

        return authenticationDelegate;
    }

    /**
     * The {@link ContinueSessionRequest.Delegate}
     *
     * @return {@link #continueSessionRequestDelegate}
     */
    public ContinueSessionRequest.Delegate getContinueSessionRequestDelegate() {
        return continueSessionRequestDelegate;
    }

    /**
     * Are the reality checks enabled
     *
     * @return returns true if disabled is false
     */
    public boolean getEnabled() {
        return !disabled;
    }

    LogoutManager getLogoutManager() {

        return logoutManager;
    }

    AuthRequestExecutor getNetworkManager() {

        return networkManager;
    }

    ModalViewControllerManager getPresentationCoordinator() {

        return presentationCoordinator;
    }

    /**
     * Gets {@link #realityCheck}
     *
     * @return {@link #realityCheck}
     */
    public SessionTimerState getRealityCheck() {
        return realityCheck;
    }

    /**
     * Get reality checks delegate
     *
     * @return {@link #realityChecksActivityDelegate}
     */
    public RealityChecksActivity.RealityChecksDelegate getRealityChecksActivityDelegate() {

        return realityChecksActivityDelegate;
    }

    /**
     * Gets {@link SessionPollerRequest.Delegate} for the poller request
     *
     * @see #sessionPollerRequestDelegate
     */
    public SessionPollerRequest.Delegate getSessionPollerRequestDelegate() {

        return sessionPollerRequestDelegate;
    }

    /**
     * Are the reality checks suppressed
     *
     * @return true if suppressed
     */
    public boolean getSuppressed() {

        return suppressed;
    }

    ViewControllerFactory getViewControllerFactory() {

        return viewControllerFactory;
    }

    /**
     * Handle session expiry
     */
    void handleSessionExpiry() {

        // The account is reset first. authenticationDelegate then either continues the checks or
        // triggers authentication again.
        UserAccount.sharedInstance.reset();

        // Since the session expired we don't want to log out
        // we want to prompt user to log in again.

        if (getAuthentication() != null) {

            getAuthentication().authenticate(authenticationDelegate);
        }
    }

    public RealityCheckManager init(AuthRequestExecutor networkManager, ViewControllerFactory viewControllerFactory, LogoutManager logoutManager, ModalViewControllerManager presentationCoordinator, ProductConfig productConfig) {

        this.networkManager = networkManager;
        this.viewControllerFactory = viewControllerFactory;
        this.logoutManager = logoutManager;
        this.presentationCoordinator = presentationCoordinator;
        this.configuration = productConfig;

        // Subscribes to background, foreground and logged-out events on the internal bus.
        register();

        setupHandler();
        setupAuthenticationDelegate();
        setRealityChecksActivityDelegate();
        setContinueSessionRequestDelegate();
        setSessionPollerRequestDelegate();

        return this;
    }

    /**
     * Whether the checks are disabled while the next reality check alert is already due
     *
     * @return true if checks are disabled and the time to the next alert has run out
     */
    public boolean isVFDialogShowing() {

        return this.disabled && realityCheck != null && realityCheck.getTimeToNextAlert() <= 0;
    }

    /**
     * Dismisses open web views and the current modal, then presents a logout alert
     * if a logout timeout exists, otherwise logs out straight away
     */
    void logoutForRealityCheck() {

        presentationCoordinator.dismissViewController(SecondaryAuthWebViewController.class.getCanonicalName());
        presentationCoordinator.dismissViewController(HelpWebViewController.class.getCanonicalName());

        // Both web views are dismissed first, then the current modal. Only after that does the
        // logout alert or the logout itself happen.
        presentationCoordinator.dismissCurrentlyPresentedModalController(new Completion() {

            @Override
            public void onComplete() {

                if (realityCheck != null && realityCheck.getLogoutTimeout() > 0) {

                    // Integer division truncates: 150 gives 2 and 59 gives 0.
                    int logoutTimeoutMinutes = realityCheck.getLogoutTimeout() / 60;

                    Completion completion = new Completion() {

                        @Override
                        public void onComplete() {

                            // The logout alert is dismissed before the logout request is made.
                            presentationCoordinator.dismissCurrentlyPresentedModalController(new Completion() {

                                @Override
                                public void onComplete() {

                                    logoutManager.logoutForType(LogoutRequest.LogoutType.realityCheck);
                                }
                            });
                        }
                    };

                    presentationCoordinator.presentModalViewController(viewControllerFactory.realityCheckLogoutAlert(logoutTimeoutMinutes, completion));
                } else {

                    logoutManager.logoutForType(LogoutRequest.LogoutType.realityCheck);
                }
            }
        });

        // Clearing realityCheck makes later ticks do nothing and stops a foreground event from
        // restarting the timer.
        realityCheck = null;
    }

    @Subscribe
    public void onLoggedOutNotification(LoggedOutEvent loggedOutEvent) {

        stopTiming();
    }

    void post(SessionEvent sessionAPIEvent) {

        getAuthentication().internalEventBusPost(sessionAPIEvent);
    }

    /**
     * Shows the Reality Checks activity
     */
    void presentRealityChecksAlert() {

        // Without a current activity or context, alertOpen stays false. The time stays at or below
        // zero, so the next tick tries again.
        if (getAuthentication().getCurrentActivity() != null) {

            getAuthentication().realityChecksAlertWillDisplay();

            AnalyticsTracker.get().tagScreen("Reality Check Dialog", null);
            Context context = getAuthentication().getApplicationContext();

            if (context != null) {

                context.startActivity(RealityChecksActivity.newInstance());
                alertOpen = true;
            }
        }
    }

    public void register() {

        getAuthentication().internalEventBusRegister(this);
    }

    /**
     * Sets realityCheck with input data
     *
     * @param realityCheck the reality check to be set
     */
    public void setRealityCheck(SessionTimerState realityCheck) {
        this.realityCheck = realityCheck;
    }

    /**
     * Updates {@link #realityCheck} with reality check data from a response.
     * Creates new realityCheck and starts timing if it does not exist but is included in the data.
     *
     * @param realityCheckData the response's sub-dictionary containing reality check data
     * @see #realityCheck
     */
    public void setRealityCheckData(Map<String, Integer> realityCheckData) {

        // Data without a positive "I" entry is ignored entirely, and the saved relaunch flags are
        // not restored.
        if (realityCheckData.containsKey("I") && realityCheckData.get("I") > 0) {

            if (realityCheck == null) {

                realityCheck = new SessionTimerState();
                // Timing starts only when realityCheck is newly created. An existing countdown
                // keeps its running timer.
                startTiming();
            }

            // The saved flags are restored once, then cleared, so a later update does not reapply
            // them.
            disabled = shouldDisableOnRelaunch;
            shouldDisableOnRelaunch = false;

            suppressed = shouldSuppressOnRelaunch;
            shouldSuppressOnRelaunch = false;

            if (realityCheck != null) {

                realityCheck.update(realityCheckData);
            }
        }
    }

    /**
     * Whether the reality check alert should be shown
     *
     * @param realityCheck the reality check state
     * @return true if an alert may be shown
     */
    boolean shouldDisplayAlert(SessionTimerState realityCheck) {

        // alertOpen stops the alert being presented again on every tick while it is showing.
        return !disabled && !suppressed && realityCheck.getTimeToNextAlert() <= 0 && !alertOpen;
    }

    /**
     * Returns true while the checks are disabled and the time to the next alert is at most
     * 10 seconds, on every second tick.
     *
     * @param realityCheck the reality check
     */
    boolean shouldPollForSession(SessionTimerState realityCheck) {

        // While disabled, polling happens at 10, 8, 6 and so on, but not at 9 or 7. Negative even
        // values also poll because -2 % 2 is 0 in Java.
        return disabled && realityCheck.getTimeToNextAlert() <= 10 && realityCheck.getTimeToNextAlert() % 2 == 0;
    }

    void startTiming() {

        if (handler == null) {

            setupHandler();
        }

        // Safe to call while already running, because START never adds a second pending FIRE.
        handler.sendEmptyMessage(TIMER_MSG_START);
    }

    void stopTiming() {

        if (handler != null) {

            handler.sendMessageAtFrontOfQueue(Message.obtain(handler, TIMER_MSG_STOP));
        }

        // With realityCheck null, ticks that are still queued do nothing.
        realityCheck = null;
    }

    /**
     * Sets whether reality checks should be supressed
     *
     * @param suppressed should reality checks be suppressed
     */
    public void suppressChecks(boolean suppressed) {

        this.suppressed = suppressed;
    }

    /**
     * Handles logic of reality check changing as it ticks
     */
    void timerFired() {

        if (realityCheck != null) {

            // check if polling session is due
            if (shouldPollForSession(realityCheck)) {

                // Polling requires disabled and the alert requires not disabled, so a tick never
                // does both.
                networkManager.executeSessionPollerRequest(sessionPollerRequestDelegate);
            } else if (shouldDisplayAlert(realityCheck)) {

                presentRealityChecksAlert();
            }

            // decrement count down until alert
            realityCheck.decrementTimeToNextAlert();

            // and increment total time logged in
            realityCheck.incrementLoggedInDuration();

            if (AuthenticationManager.isDebugModeEnabled()) {

                getAuthentication().realityChecksTimerIncremented(realityCheck.getTimeToNextAlert());
            }
        }
    }

    public void unregister() {

        getAuthentication().internalEventBusUnregister(this);
    }
}
