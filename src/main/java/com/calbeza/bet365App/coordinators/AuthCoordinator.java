/*
 * Drives the login flow and what follows it. authenticate stores the caller's completion and
 * post-login flag, then hands a static delegate to the authentication manager. That delegate
 * refreshes content before letting login finish, and it forwards success and failure to the
 * application's modalViewCoordinator rather than to any particular instance. After a successful
 * login a logged-in dialog or an insufficient-funds dialog may be shown. This class is the
 * delegate of both dialogs, and each tap either ends the flow or opens a members web page and ends
 * the flow when that page completes. The stored completion fires at most once each time it is set.
 */
package com.calbeza.bet365App.coordinators;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import com.calbeza.auth.AuthenticationDelegate;
import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.controllers.ApiErrorDialog;
import com.calbeza.bet365App.controllers.GameUnavailableDialog;
import com.calbeza.bet365App.controllers.GTInsufficientViewController;
import com.calbeza.bet365App.controllers.GTLoggedInModalController;
import com.calbeza.bet365App.controllers.GTMembersDropDownViewController;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.sharedresources.callbacks.CompletionListener;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.eventbus.EventBusManager;

public final class AuthCoordinator implements GTInsufficientViewController.InsufficientDelegate, GTLoggedInModalController.Delegate {

    /**
     * Completion for the running flow. A new authenticate or funds call overwrites one that has
     * not fired yet, and sendFinalCompletion clears it after use.
     */
    protected FinalCompletion finalCompletion;
    /**
     * Only consulted after a successful login: when false, the completion fires without any
     * dialog.
     */
    protected boolean showPostLoginModals;

    /**
     * Opens the deposit and transfer pages chosen from the dialogs.
     */
    private final GTWebViewCoordinator webViewCoordinator;

    public AuthCoordinator(GTWebViewCoordinator webViewCoordinator) {
        super();
        this.webViewCoordinator = webViewCoordinator;
    }

    /**
     * Shared by every instance, so login results reach GTGamingApplication.modalViewCoordinator,
     * not necessarily the object that called authenticate.
     */
    static AuthenticationDelegate authenticationDelegate = new AuthenticationDelegate() {

        @Override
        public void authenticationDidFinishLogin(final UserAccount userAccount, final Completion completionHandler) {
            // The location country is taken from the account before content is requested.
            UserLocationData.getInstance().setLocationISO2Code(userAccount.countryCode);

            GTGamingApplication.contentRequestManager.setContentChecked(false);
            GTGamingApplication.contentRequestManager.executeContentRequestWithCompletion(new com.calbeza.bet365App.managers.CompletionListener() {

                @Override
                public void onComplete(boolean success, boolean downloadedNewContent, AppError appError) {
                    // Login is held open until the content request reports back, and is released
                    // whatever its success flag or error.
                    completionHandler.onComplete();
                    EventBusManager.get().post(new GameEvents.Gestures.Tap());
                }

            });
        }

        @Override
        public void authenticationDidFinish(UserAccount userAccount) {
            // Success goes on to the post-login dialog choice, while failure ends the flow at once
            // with the shared account's current authenticated state.
            GTGamingApplication.modalViewCoordinator.loginViewControllerDidFinishWithUser();
        }

        @Override
        public void authenticationDidFail(AuthError authError) {
            GTGamingApplication.modalViewCoordinator.sendFinalCompletion();
        }

        @Override
        public void authenticationTappedJoin() {
            // Join and lost-login taps are sent as local broadcasts with the actions joinClicked
            // and lostLoginClicked, through the current activity's application context, which must
            // exist.
            LocalBroadcastManager.getInstance(AuthenticationManager.get().getCurrentActivity().getApplicationContext()).sendBroadcast(new Intent("joinClicked"));
        }

        @Override
        public void authenticationTappedLostLogin() {
            LocalBroadcastManager.getInstance(AuthenticationManager.get().getCurrentActivity().getApplicationContext()).sendBroadcast(new Intent("lostLoginClicked"));
        }

    };

    public void presentGameLaunchError() {

        ApiErrorDialog.getNewInstance().showAfter(1000);

    }

    public void presentUnsupportedCurrencyError() {

        GameUnavailableDialog.getNewInstance().showAfter(1000);

    }

    // -------------------------------------------- Login --------------------------------------------
    public void authenticate(boolean showPostLoginModals, FinalCompletion callbackDelegate) {

        // Overwriting here drops any earlier completion without calling it.
        this.finalCompletion = callbackDelegate;
        this.showPostLoginModals = showPostLoginModals;

        AuthenticationManager.get().authenticate(authenticationDelegate);
    }

    protected void loginViewControllerDidFinishWithUser() {

        // The dialog depends on balance: 25.0 gives loggedInModal, while 0 or a negative balance
        // gives insufficientModal.
        if (UserAccount.sharedInstance.authenticated && showPostLoginModals) {

            presentPostLoginModalWithIdentifier(UserAccount.sharedInstance.totalBalance > 0 ? "loggedInModal" : "insufficientModal");

        } else
            sendFinalCompletion();

        // The swipe event is posted whether or not a dialog was shown.
        EventBusManager.get().post(new GameEvents.Gestures.Swipe());
    }

    protected void sendFinalCompletion() {

        // The null check plus clearing means only the first call after a completion is set reaches
        // the caller, and later calls do nothing; the error argument is always null here.
        if(finalCompletion != null) {
            finalCompletion.completion(UserAccount.sharedInstance.authenticated, UserAccount.sharedInstance, null);
        }

        finalCompletion = null;

    }

    // -------------------------------------------- Dropdown --------------------------------------------

    public void presentDropDownMenuModal() {
        // The current activity must be a FragmentActivity, and the members_dropdown tag keeps a
        // second dropdown from being shown while one exists.
        FragmentManager fragmentManager = ((FragmentActivity)AuthenticationManager.get().getCurrentActivity()).getSupportFragmentManager();
        Fragment existing = fragmentManager.findFragmentByTag("members_dropdown");
        if(existing==null) {
            DialogFragment dropdown = new GTMembersDropDownViewController();
            dropdown.show(fragmentManager, "members_dropdown");
        }
    }

    public void dismissDropDownMenu() {
        FragmentManager fragmentManager = ((FragmentActivity)AuthenticationManager.get().getCurrentActivity()).getSupportFragmentManager();
        // Does nothing when no dropdown with that tag is present.
        DialogFragment existing = (DialogFragment) fragmentManager.findFragmentByTag("members_dropdown");
        if (existing != null) {
            existing.dismiss();
        }
    }

    // -------------------------------------------- Insufficient Controller --------------------------------------------
    public void presentInsufficientFundsModalWithCompletion(FinalCompletion finalCompletion) {
        // Shows the funds dialog regardless of showPostLoginModals or login state.
        this.finalCompletion = finalCompletion;
        presentPostLoginModalWithIdentifier("insufficientModal");
    }

    /**
     * shows the post login modal passed in translated to its respective controller
     *
     * @param identifier -> the identifier of the post login modal
     */
    private void presentPostLoginModalWithIdentifier(String identifier) {
        Activity currentActivity = AuthenticationManager.get().getCurrentActivity();
        DialogFragment fragment;
        // Any identifier other than loggedInModal, including unknown ones, yields the
        // insufficient-funds dialog, and the identifier is also used as the fragment tag.
        switch (identifier) {
            case "loggedInModal": {
                fragment = new GTLoggedInModalController();
                break;
            }
            case "insufficientModal":
            default:
                fragment = new GTInsufficientViewController();
                break;
        }
        try {
            // If show throws IllegalStateException, no dialog appears and the final completion is
            // sent from here.
            fragment.show(((FragmentActivity) currentActivity).getSupportFragmentManager().beginTransaction(), identifier);
        } catch (IllegalStateException ise) {
            // the dialog cannot be shown at this point, so the flow ends here
            sendFinalCompletion();
        }
    }

    @Override
    public void insufficientControllerDidTapCancel() {
        sendFinalCompletion();
    }

    @Override
    public void insufficientControllerDidTapDeposit() {
        // The flow ends only when the deposit page reports completion, not when the tap happens.
        presentMembersWebView(AppUrls.kDepositUrl, new Completion() {
            @Override
            public void onComplete() {
                sendFinalCompletion();
            }
        });
    }

    @Override
    public void insufficientControllerDidTapTransfer() {
        presentMembersWebView(AppUrls.kTransferUrl, new Completion() {
            @Override
            public void onComplete() {
                sendFinalCompletion();
            }
        });
    }

    // -------------------------------------------- Logged In Modal --------------------------------------------
    @Override
    public void loggedInControllerDidTapContinue() {
        sendFinalCompletion();
    }

    @Override
    public void loggedInControllerDidTapDeposit() {
        presentMembersWebView(AppUrls.kDepositUrl, new Completion() {
            @Override
            public void onComplete() {
                sendFinalCompletion();
            }
        });
    }

    private void presentMembersWebView(String url, final Completion completion) {

        // Adapts the auth-library Completion to the shared CompletionListener that the web view
        // coordinator takes.
        CompletionListener completionListener = new CompletionListener() {
            @Override
            public void onComplete() {
                completion.onComplete();
            }
        };

        webViewCoordinator.presentMembersWebView(url, completionListener);

    }

}
