package com.calbeza.auth.session;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.SessionEvents;
import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.APIErrorCode;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.factory.ViewControllerFactory;
import com.calbeza.auth.interfaces.ProductConfig;
import com.calbeza.auth.network.response.InactivityResponse;
import com.calbeza.auth.network.requests.InactivityContinueSessionRequest;
import com.calbeza.auth.network.requests.LogoutRequest;
import com.calbeza.auth.network.requests.RemainingInactivityTimeRequest;
import com.calbeza.auth.ui.viewcontrollers.InactivityAlertActivity;
import com.calbeza.auth.ui.viewcontrollers.ModalViewControllerManager;
import com.calbeza.auth.ui.viewcontrollers.SecondaryAuthWebViewController;
import com.calbeza.auth.user.SessionExpiryTimer;
import com.calbeza.auth.user.UserAccount;

import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

/**
 * This class is responsible for handling all aspects of "session inactivity",
 * including initiating its countdown, alerting the user, and if needed,
 * logging the user out.
 */
public class InactivityManager {

    // dependencies
    private AuthRequestExecutor networkManager;
    private ViewControllerFactory viewControllerFactory;
    private LogoutManager logoutManager;
    private ModalViewControllerManager presentationCoordinator;

    private ProductConfig configuration;

    // instances of nested types
    private InactivityAlertActivity.InactivityAlertDelegate inactivityAlertActivityDelegate;
    private RemainingInactivityTimeRequest.Delegate remainingInactivityTimeRequestDelegate;
    private InactivityContinueSessionRequest.Delegate inactivityContinueSessionRequestDelegate;

    /**
     * One-shot callback for the next continue-session result. Only the change-inactivity-time tap
     * sets it, and it is cleared after it runs once.
     */
    private InactivityCompletion inactivityContinueSessionRequestDelegateCallback;

    // other
    private SessionExpiryTimer inactivityAlertDetailsHandler = new SessionExpiryTimer();

    /**
     * Delay in milliseconds between asking a showing alert to close and running the follow-up
     * completion.
     */
    private static final int DELAY_MILLIS = 100;

    interface InactivityCompletion {
        void onComplete(boolean updated);
    }

    @Subscribe
    public void applicationDidEnterBackground(SessionEvents.BackgroundEvent ignored) {

        // The timer is stopped while in the background. On returning to the foreground it is
        // rescheduled only if the user is still authenticated.
        inactivityAlertDetailsHandler.stop();
    }

    @Subscribe
    public void applicationDidEnterForeground(SessionEvents.ForegroundEvent ignored) {

        if (getAuthentication().isAuthenticated()) {
            inactivityAlertDetailsHandler.reschedule();
        }
    }

    @Subscribe
    public void onEvent(SessionEvents.LoggedOutEvent ignored) {

        // A null completion still closes a showing alert but runs nothing afterwards.
        dismissAlert(null);

        // Cancels any pending alert, so none appears after logout.
        getInactivityDetailsHandler().cancelPendingShowAlert();
        dismissMembersWebView();
    }

    @Subscribe
    public void onEvent(SessionEvents.InactivityTimeUpdatedEvent updatedEvent) {

        // With more than a minute left, dismiss any alert and continue;
        // otherwise only reset the alert's view state.
        if (updatedEvent.secondsUntilExpiry > 60)
            dismissAlert(new Completion() {
                @Override
                public void onComplete() {
                    // Continuing is signalled only after any showing alert has been asked to
                    // close.
                    getAuthentication().inactivityAlertContinued();
                }
            });
        else
            resetViewState();
    }

    @Subscribe
    public void onEvent(SessionEvents.InactivityExpiredEvent ignored) {

        // When the inactivity time has run out, the inactivity alert is closed first. The user is
        // then logged out for inactivity, if still signed in.
        dismissAlert(new Completion() {
            @Override
            public void onComplete() {
                logoutForInactivity();
            }
        });
    }

    @Subscribe
    public void onEvent(SessionEvents.InactivityAlertWillDisplayEvent ignored) {
        // Shows the inactivity alert again, unless one is already showing.
        presentInactivityAlert();
    }

    @Subscribe
    public void onEvent(SessionEvents.InactivityAlertDueEvent ignored) {
        // When the alert is due, a fresh remaining-time query runs first. Its result either updates
        // the timer or shows the alert.
        networkManager.executeRemainingInactivityTimeRequest(remainingInactivityTimeRequestDelegate);
    }

    /**
     * Dismisses the inactivity alert iff it is showing, running the completion
     * after a short delay; otherwise runs the completion straight away.
     *
     * @param completion the completion to be run once dismissal has completed.
     */
    private void dismissAlert(final Completion completion) {

        if (isShowingInactivityAlert()) {

            // Closing is requested by posting an event for the alert to act on; the alert is not
            // closed directly here.
            post(new SessionEvents.InactivityAlertContinuedEvent());

            // Uses the main looper, so the completion runs on the UI thread whatever thread called
            // this.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (completion != null)
                        completion.onComplete();
                }
            }, DELAY_MILLIS);

        } else if (completion != null) {
            // With no alert showing, the completion runs synchronously.
            completion.onComplete();
        }
    }

    private void dismissMembersWebView() {

        // Dismissed by the same tag that isMembersWebViewShowing looks up.
        presentationCoordinator.dismissViewController(SecondaryAuthWebViewController.class.getCanonicalName());
    }

    /**
     * Convenience method for accessing the shared instance of {@link AuthenticationManager}.
     *
     * @return the shared instance of {@link AuthenticationManager}.
     */
    private AuthenticationManager getAuthentication() {

        return AuthenticationManager.get();
    }

    /**
     * Handles session expiry by updating the authentication status with
     * {@code null}.
     */
    private void handleSessionExpiry() {

        getAuthentication().updateAuthenticationStatus(null);
    }

    private void invokeContinueSessionRequestDelegateCallback(boolean success) {

        if (inactivityContinueSessionRequestDelegateCallback != null) {

            inactivityContinueSessionRequestDelegateCallback.onComplete(success);
            // Cleared after the call, so a later result from a stay-logged-in tap does not run it
            // again.
            inactivityContinueSessionRequestDelegateCallback = null;
        }
    }

    /**
     * Returns an indication of whether the Members web view is showing.
     *
     * @return {@code true} if the Members web view is currently showing;
     * {@code false} otherwise.
     */
    private boolean isMembersWebViewShowing() {

        FragmentActivity currentActivity = (FragmentActivity) getAuthentication().getCurrentActivity();

        return currentActivity != null
                && currentActivity.getSupportFragmentManager()
                                  .findFragmentByTag(SecondaryAuthWebViewController.class.getCanonicalName()) != null;
    }

    /**
     * Returns an indication of whether the inactivity alert is currently
     * showing.
     *
     * @return {@code true} if the inactivity alert is currently showing;
     * {@code false} otherwise.
     */
    private boolean isShowingInactivityAlert() {

        Activity currentActivity = getAuthentication().getCurrentActivity();

        return currentActivity != null && currentActivity instanceof InactivityAlertActivity;
    }

    /**
     * Logs out the current user iff there is one signed in.
     */
    private void logoutForInactivity() {

        // Checked before dismissing. The inactivity logout runs only after the current modal has
        // been dismissed.
        if (UserAccount.sharedInstance.authenticated) {

            Completion completion = new Completion() {
                @Override
                public void onComplete() {
                    logoutManager.logoutForType(LogoutRequest.LogoutType.inactivity);
                }
            };

            presentationCoordinator.dismissCurrentlyPresentedModalController(completion);
        }
    }

    /**
     * Convenience method for posting an event to {@link AuthenticationManager}'s
     * internal event bus; this is for invoking any registered listeners.
     *
     * @param event the {@link SessionEvents.SessionEvent} to be posted.
     */
    private void post(SessionEvents.SessionEvent event) {

        getAuthentication().internalEventBusPost(event);
    }

    /**
     * Presents an inactivity alert iff there is a current activity and an
     * inactivity alert is not already showing.
     */
    private void presentInactivityAlert() {

        if (getAuthentication().getCurrentActivity() != null
                && !isShowingInactivityAlert()) {

            // Signalled before the activity is started, even if the application context then turns
            // out to be null and nothing is shown.
            getAuthentication().inactivityAlertWillDisplay();

            Context context = getAuthentication().getApplicationContext();

            if (context != null) {
                context.startActivity(InactivityAlertActivity.newInstance());
            }
        }
    }

    /**
     * Registers this instance with the event bus specific to
     * {@link AuthenticationManager}.
     */
    private void register() {

        getAuthentication().internalEventBusRegister(this);
    }

    /**
     * Posts an instance of
     * {@link SessionEvents.InactivityAlertResetEvent}, iff an
     * inactivity alert is currently showing.
     */
    private void resetViewState() {

        if (isShowingInactivityAlert()) {
            post(new SessionEvents.InactivityAlertResetEvent());
        }
    }

    /**
     * Configures this instance's {@link InactivityAlertActivity.InactivityAlertDelegate}.
     */
    private void setupInactivityAlertActivityDelegate() {

        this.inactivityAlertActivityDelegate = new InactivityAlertActivity.InactivityAlertDelegate() {

            @Override
            public void inactivityAlertControllerDidTapChangeInactivityTime() {

                // Set before the request is sent, so the response delegate can pick it up. Only a
                // successful update closes the alert and opens the preferences page.
                inactivityContinueSessionRequestDelegateCallback = new InactivityCompletion() {
                    @Override
                    public void onComplete(boolean updated) {
                        if (updated) {
                            dismissAlert(new Completion() {
                                @Override
                                public void onComplete() {
                                    // Avoids stacking a second Members web view when one is
                                    // already up.
                                    if (!isMembersWebViewShowing()) {
                                        presentMembersWebView("/he/Authenticated/Account/UpdateDetails/Preferences");
                                    }
                                }
                            });
                        }
                    }
                };

                networkManager.executeInactivityContinueSessionRequest(inactivityContinueSessionRequestDelegate);
            }

            @Override
            public void inactivityAlertControllerDidTapLogout() {
                dismissAlert(new Completion() {
                    @Override
                    public void onComplete() {
                        logoutForInactivity();
                    }
                });
            }

            @Override
            public void inactivityAlertControllerDidTapStayLoggedIn() {
                // No callback is set here, so a successful result only updates the timer data.
                networkManager.executeInactivityContinueSessionRequest(inactivityContinueSessionRequestDelegate);
            }

            private void presentMembersWebView(String key) {

                String baseURL = configuration.getBaseMembersURL();

                Completion completion = new Completion() {
                    @Override
                    public void onComplete() {
                        // Once the web view completes, remaining time is queried again so the
                        // timer reflects any change made there.
                        networkManager.executeRemainingInactivityTimeRequest(remainingInactivityTimeRequestDelegate);
                    }
                };

                // The path key is appended to the base URL, and the configuration then turns that
                // into the full URL.
                String fullURL = configuration.getCompleteMembersURL(baseURL + key);

                SecondaryAuthWebViewController webViewController =
                        viewControllerFactory.membersWebViewController(fullURL, completion);

                presentationCoordinator.presentViewController(webViewController);
            }
        };
    }

    /**
     * Configures this instance's {@link InactivityContinueSessionRequest.Delegate}.
     */
    private void setupInactivityContinueSessionRequestDelegate() {

        this.inactivityContinueSessionRequestDelegate = new InactivityContinueSessionRequest.Delegate() {
            @Override
            public void inactivityContinueSessionRequestCompletedSuccessfully(InactivityResponse inactivityResponse) {

                // An error in the body takes precedence. Success needs no error and alert data
                // present. A response with neither leaves the alert as it is and reports false.
                boolean success = false;

                if (inactivityResponse.getError() != null) {

                    // An error in the body uses the plain logout, not the inactivity logout type.
                    dismissAlert(new Completion() {
                        @Override
                        public void onComplete() {
                            logoutManager.logout();
                        }
                    });

                } else if (inactivityResponse.getInactivityAlertData() != null) {

                    success = true;

                    updateInactivityAlertData(inactivityResponse.getInactivityAlertData());
                }

                invokeContinueSessionRequestDelegateCallback(success);
            }

            @Override
            public void inactivityContinueSessionRequestDidFail(AuthError error) {

                boolean success = false;

                // Only an API-domain unauthenticated error counts as session expiry. Any other
                // failure just resets the alert's view state.
                if (error.isAPIErrorDomain() && error.getErrorCode() == APIErrorCode.UnauthenticatedError.getErrorCode()) {

                    dismissAlert(new Completion() {
                        @Override
                        public void onComplete() {
                            handleSessionExpiry();
                        }
                    });

                } else {
                    resetViewState();
                }

                // Failure always reports false and clears any pending callback.
                invokeContinueSessionRequestDelegateCallback(success);
            }
        };
    }

    /**
     * Configures this instance's {@link RemainingInactivityTimeRequest.Delegate}.
     */
    private void setupRemainingInactivityTimeRequestDelegate() {

        this.remainingInactivityTimeRequestDelegate = new RemainingInactivityTimeRequest.Delegate() {
            @Override
            public void remainingInactivityTimeRequestCompletedSuccessfully(InactivityResponse inactivityResponse) {

                Map<String, Integer> inactivityAlertData = inactivityResponse.getInactivityAlertData();

                // A successful response without alert data is treated as time having run out, so
                // the alert is shown.
                if (inactivityAlertData != null) {
                    updateInactivityAlertData(inactivityAlertData);
                } else {
                    presentInactivityAlert();
                }
            }

            @Override
            public void remainingInactivityTimeRequestDidFail(AuthError error) {

                // Other failures reset a showing alert, or show the alert if none is up yet.
                if (error.isAPIErrorDomain() && error.getErrorCode() == APIErrorCode.UnauthenticatedError.getErrorCode()) {
                    handleSessionExpiry();
                } else if (isShowingInactivityAlert()) {
                    resetViewState();
                } else {
                    presentInactivityAlert();
                }
            }
        };
    }

    /**
     * Initialises this instance and sets up various delegates.
     *
     * @param networkManager the {@link AuthRequestExecutor} to be used by this
     * class.
     * @param viewControllerFactory the {@link ViewControllerFactory} to be
     * used by this class.
     * @param logoutManager the {@link LogoutManager} to be used by this class.
     * @param presentationCoordinator the {@link ModalViewControllerManager}
     * to be used by this class.
     * @param configuration the {@link ProductConfig} to be used by this
     * class.
     * @return this instance.
     */
    public InactivityManager init(AuthRequestExecutor networkManager,
                                  ViewControllerFactory viewControllerFactory,
                                  LogoutManager logoutManager,
                                  ModalViewControllerManager presentationCoordinator,
                                  ProductConfig configuration) {

        this.networkManager = networkManager;
        this.viewControllerFactory = viewControllerFactory;
        this.logoutManager = logoutManager;
        this.presentationCoordinator = presentationCoordinator;

        this.configuration = configuration;

        // Subscribes to the internal bus. Handlers that use the request delegates rely on the
        // three setup calls below.
        register();

        setupInactivityAlertActivityDelegate();
        setupInactivityContinueSessionRequestDelegate();
        setupRemainingInactivityTimeRequestDelegate();

        return this;
    }

    /**
     * Returns an instance of {@link InactivityAlertActivity.InactivityAlertDelegate}
     * for external use.
     *
     * @return an instance of {@link InactivityAlertActivity.InactivityAlertDelegate}
     * for external use.
     */
    public InactivityAlertActivity.InactivityAlertDelegate getInactivityAlertActivityDelegate() {

        return this.inactivityAlertActivityDelegate;
    }

    /**
     * Returns this instance's {@link SessionExpiryTimer}.
     *
     * @return this instance's {@link SessionExpiryTimer}.
     */
    public SessionExpiryTimer getInactivityDetailsHandler() {

        return inactivityAlertDetailsHandler;
    }

    /**
     * Updates the registered {@link SessionExpiryTimer} with the specified
     * data.
     *
     * @param data the inactivity alert data with which this instance's
     * {@link SessionExpiryTimer} should be updated.
     */
    public void updateInactivityAlertData(Map<String, Integer> data) {

        inactivityAlertDetailsHandler.updateData(data);
    }
}
