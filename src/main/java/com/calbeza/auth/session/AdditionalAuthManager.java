package com.calbeza.auth.session;

import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.factory.ViewControllerFactory;
import com.calbeza.auth.ui.viewcontrollers.ModalViewControllerManager;
import com.calbeza.auth.ui.viewcontrollers.SecondaryAuthWebViewController;

/**
 * This class is responsible for orchestrating additional authentication, as
 * well as managing its current state.
 */
public final class AdditionalAuthManager {

    // dependencies
    private ViewControllerFactory viewControllerFactory;
    private ModalViewControllerManager presentationCoordinator;

    private boolean isInProgress;

    /**
     * Handles additional authentication by presenting the built-in Members web
     * view.
     *
     * @param url a {@code String} representing the URL to navigate to.
     * @param completion the {@link Completion} to be invoked once the
     * additional authentication flow has completed.
     */
    void handleAdditionalAuthentication(final String url, final Completion completion) {

        // Set before the web view is presented, so isInProgress() reports true for as long as the
        // view is up.
        isInProgress = true;

        SecondaryAuthWebViewController webViewController =
                viewControllerFactory.membersWebViewController(url, new Completion() {
            @Override
            public void onComplete() {
                // Cleared before the caller's completion runs, so that completion already sees
                // isInProgress() as false. A null completion is allowed and only clears the flag.
                isInProgress = false;

                if (completion != null)
                    completion.onComplete();
            }
        });

        presentationCoordinator.presentViewController(webViewController);
    }

    /**
     * Must run before handleAdditionalAuthentication, which uses both dependencies. Returns this
     * so creation and setup can be chained.
     */
    public AdditionalAuthManager init(ModalViewControllerManager presentationCoordinator,
                                      ViewControllerFactory viewControllerFactory) {

        this.presentationCoordinator = presentationCoordinator;
        this.viewControllerFactory = viewControllerFactory;

        return this;
    }

    /**
     * Whether additional authentication is currently in progress.
     *
     * @return {@code true} if additional authentication is currently in
     * progress; {@code false} otherwise.
     */
    public boolean isInProgress() {
        return isInProgress;
    }
}
