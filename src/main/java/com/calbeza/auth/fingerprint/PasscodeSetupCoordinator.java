/*
 * Runs the optional passcode setup: an offer alert, the setup screen, then a success or failure
 * alert, ending with a boolean outcome for the caller. The outcome callback is held in the static
 * passcodeSetupCompletion, set by presentPasscodeSetupView and cleared by complete after it fires
 * once, so only one setup flow is tracked at a time. init must be called before offerPasscodeSetup
 * or presentPasscodeSetupView.
 */
package com.calbeza.auth.fingerprint;

import com.calbeza.auth.factory.ViewControllerFactory;
import com.calbeza.auth.session.AlternativeAuthManager;
import com.calbeza.auth.ui.viewcontrollers.ConfirmationAlertController;
import com.calbeza.auth.ui.viewcontrollers.ModalViewControllerManager;
import com.calbeza.auth.ui.viewcontrollers.PasscodeSetupViewController;
import com.calbeza.auth.user.UserAccount;

import java.lang.ref.WeakReference;

public final class PasscodeSetupCoordinator implements PasscodeSetupViewController.PasscodeSetupDelegate {

	/**
	 * The callbacks.Completion used below is written fully qualified because the simple name
	 * Completion in this class means this nested interface.
	 */
	public interface Completion {
		void onComplete(boolean wasSuccessful);
	}

	static Completion passcodeSetupCompletion;
	private AlternativeAuthManager setupManager;
	private ModalViewControllerManager presentationCoordinator;
	private ViewControllerFactory viewControllerFactory;

	/**
	 * Dismisses the current modal and, once dismissal finishes, reports the result and clears the
	 * stored completion, so a repeated call reports nothing.
	 */
	final void complete(final boolean successful) {
		presentationCoordinator.dismissCurrentlyPresentedModalController(new com.calbeza.auth.callbacks.Completion() {
			@Override
			public final void onComplete() {
				if (passcodeSetupCompletion != null) {
					passcodeSetupCompletion.onComplete(successful);
					passcodeSetupCompletion = null;
				}
			}
		});
	}

	/**
	 * Confirming opens the setup screen. Declining counts one more pin offer and reports false
	 * straight to the given completion, without using the static one.
	 */
	final ConfirmationAlertController.ConfirmListener getOfferPasscodeCompleteListener(final Completion completion) {
		return new ConfirmationAlertController.ConfirmListener() {
			@Override
			public final void onConfirm(Boolean confirm) {
				if (confirm) {
					presentPasscodeSetupView(completion);
				} else {
					UserAccount.sharedInstance.userAuthenticationData.incrementTimesPinOffered();
					presentationCoordinator.dismissCurrentlyPresentedModalController(new com.calbeza.auth.callbacks.Completion() {
						@Override
						public final void onComplete() {
							completion.onComplete(false);
						}
					});
				}
			}
		};
	}

	public final PasscodeSetupCoordinator init(AlternativeAuthManager setupManager, ModalViewControllerManager presentationCoordinator, ViewControllerFactory viewControllerFactory) {
		this.setupManager = setupManager;
		this.presentationCoordinator = presentationCoordinator;
		this.viewControllerFactory = viewControllerFactory;
		return this;
	}

	public final void offerPasscodeSetup(final Completion completion) {
		// Counts of 0 or 1 give false and the auth_Not_Now label; 2 or more give true and
		// auth_No_Thanks.
		boolean offeredTwice = UserAccount.sharedInstance.userAuthenticationData.getTimesPinAuthOffered() >= 2;

		ConfirmationAlertController controller = this.viewControllerFactory.offerPasscodeAlertViewController(offeredTwice, getOfferPasscodeCompleteListener(completion));
		this.presentationCoordinator.presentModalViewController(controller);
	}

	@Override
	public final void passcodeSetupViewControllerDidCancel(PasscodeSetupViewController viewController) {
		complete(false);
	}

	@Override
	public final void passcodeSetupViewControllerDidComplete(PasscodeSetupViewController viewController) {
		// Shows the success alert first; the flow completes with true only when that alert's
		// listener fires.
		presentationCoordinator.presentModalViewController(this.viewControllerFactory.passcodeSetupSuccessViewController(new com.calbeza.auth.callbacks.Completion() {
			@Override
			public final void onComplete() {
				complete(true);
			}
		}));
	}

	@Override
	public final void passcodeSetupViewControllerDidFail(PasscodeSetupViewController viewController) {
		// Try-again reopens the setup screen with the still-stored completion. Cancelling, or
		// finding the completion already cleared, ends the flow with false.
		presentationCoordinator.presentModalViewController(viewControllerFactory.passcodeSetupFailedViewController(new ConfirmationAlertController.ConfirmListener() {
			@Override
			public final void onConfirm(Boolean confirm) {
                if (confirm && passcodeSetupCompletion != null) {
                    presentPasscodeSetupView(passcodeSetupCompletion);
                } else {
                    complete(false);
                }
            }
		}));
	}

	public final void presentPasscodeSetupView(final Completion passcodeSetupCompletion) {
		// Stored before the screen is presented so the delegate callbacks can reach it later.
		PasscodeSetupCoordinator.passcodeSetupCompletion = passcodeSetupCompletion;
		PasscodeSetupViewController controller = this.viewControllerFactory.passcodeSetupViewController(this);
		// The view holds the manager only weakly; this coordinator's setupManager field is the
		// strong reference that keeps it reachable.
		PasscodeSetupViewController.setupManagerWR = new WeakReference<>(setupManager);
		this.presentationCoordinator.presentModalViewController(controller);
	}
}
