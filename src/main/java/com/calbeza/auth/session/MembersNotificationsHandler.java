/*
 * Shows the members notifications page and shows it again for as long as the session still reports
 * notifications pending. handleMembersNotifications builds the page URL and shows it, either
 * through the configuration's own handler or in a modal web view. When the page completes, it
 * reruns the session request through the session manager. The inProgress flag and the retry
 * counter are shared across these nested callbacks, and both are reset whenever a final result is
 * delivered.
 */
package com.calbeza.auth.session;

import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.factory.ViewControllerFactory;
import com.calbeza.auth.interfaces.ProductConfig;
import com.calbeza.auth.ui.viewcontrollers.ModalViewControllerManager;
import com.calbeza.auth.user.UserAccount;

public final class MembersNotificationsHandler {

    /**
     * The number of re-presentations allowed after the first one before the max-limit error is
     * returned.
     */
    private static final int NOTIFICATIONS_MAX_LIMIT = 10;

    private ViewControllerFactory viewControllerFactory;
    private ModalViewControllerManager presentationCoordinator;
    private ProductConfig configuration;
    private SessionRequestHandler sessionManager;

    /**
     * True from the first presentation until a final result reaches the caller's completion.
     */
    private boolean inProgress;

    private int notifications_handled = 0;

    public MembersNotificationsHandler(SessionRequestHandler sessionManager, ProductConfig configuration, ViewControllerFactory viewControllerFactory, ModalViewControllerManager presentationCoordinator) {
        this.sessionManager = sessionManager;
        this.configuration = configuration;
        this.viewControllerFactory = viewControllerFactory;
        this.presentationCoordinator = presentationCoordinator;
    }

    /**
     * Drops one trailing slash so that appending "/notifications/account" does not produce a
     * double slash. For example, "base/" becomes "base", while "base//" becomes "base/".
     */
    private String getBaseCspUrl() {
        String baseUrl = configuration.getBaseCSPURL();

        return baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    private void presentMembersWebView(String url, Completion completion) {
        // If the consumer handles opening the url, dismiss the presented modal controller and let the configuration load the url
        if (this.configuration.supportsExternalWebViewHandling()) {
            this.presentationCoordinator.dismissCurrentlyPresentedModalController(null);
            this.configuration.loadNotificationsUrl(url, completion);
        } else {
            // Otherwise the built-in notification web view is shown modally and receives the
            // completion directly.
            this.presentationCoordinator.presentModalViewController(viewControllerFactory.notificationWebViewController(url, completion));
        }
    }

    final void handleMembersNotifications(final SessionRequestHandler.SessionCompletion completion) {
        String url = getBaseCspUrl() + "/notifications/account";
        this.inProgress = true;
        presentMembersWebView(url, new Completion() {
            @Override
            public void onComplete() {
                sessionManager.executeSessionRequest(new SessionRequestHandler.SessionCompletion() {
                    @Override
                    public void onComplete(UserAccount userAccount, AuthError error) {
                        if (error != null && error.isMembersNotificationsRequiredError()) {
                            // The counter is raised after the recursive call returns, so it counts
                            // re-presentations. When callbacks arrive asynchronously, if the
                            // session still reports the notifications error after the tenth
                            // re-presentation, the caller gets the limit error instead of another
                            // retry.
                            if (notifications_handled == NOTIFICATIONS_MAX_LIMIT) {
                                completion.onComplete(userAccount, AuthError.notificationsMaxLimitReached());
                                notifications_handled = 0;
                                inProgress = false;
                            } else {
                                handleMembersNotifications(completion);
                                notifications_handled ++;
                            }
                        } else {
                            // Any other outcome ends the loop. An authenticated account is passed
                            // through with its error, which may be null, while an unauthenticated
                            // one is reported as a cancelled secondary authentication.
                            if (userAccount.authenticated) {
                                completion.onComplete(userAccount, error);
                            } else {
                                completion.onComplete(userAccount, AuthError.kycSecondaryAuthCancelledError());
                            }
                            notifications_handled = 0;
                            inProgress = false;
                        }
                    }
                });
            }
        });
    }

    public final boolean isInProgress() {
        return inProgress;
    }
}
