/*
 * Builds each screen and alert that the login, passcode and fingerprint flows present, choosing
 * the string ids, drawables and button labels for each case. Every builder creates a new
 * controller, but its listener, delegate or completion is written to a static field of the
 * controller class rather than to that instance. The most recent builder call for a class
 * therefore decides which callback every instance of that class reports to. Callers need to build
 * and finish one controller of a given class before building the next. The only branching is in
 * alertForLoginFailedError, which maps an error code onto one of the other alert builders.
 */
package com.calbeza.auth.factory;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.error.AuthErrorCode;
import com.calbeza.auth.ui.viewcontrollers.AlertViewController;
import com.calbeza.auth.ui.viewcontrollers.BaseWebViewController;
import com.calbeza.auth.ui.viewcontrollers.ConfirmationAlertController;
import com.calbeza.auth.ui.viewcontrollers.ConfirmationAlertDrawableController;
import com.calbeza.auth.ui.viewcontrollers.FingerprintViewController;
import com.calbeza.auth.ui.viewcontrollers.HelpWebViewController;
import com.calbeza.auth.ui.viewcontrollers.ImageAlertViewController;
import com.calbeza.auth.ui.viewcontrollers.LoadingViewController;
import com.calbeza.auth.ui.viewcontrollers.LoginViewController;
import com.calbeza.auth.ui.viewcontrollers.PasscodeSetupViewController;
import com.calbeza.auth.ui.viewcontrollers.PasscodeViewController;
import com.calbeza.auth.ui.viewcontrollers.SecondaryAuthDialogController;
import com.calbeza.auth.ui.viewcontrollers.SecondaryAuthWebViewController;
import com.calbeza.auth.ui.viewcontrollers.login.LoginListener;

/**
 * Has no fields, so any instance behaves the same and can be reused across flows.
 */
public final class ViewControllerFactory {
	/**
	 * Compares the error's numeric code against three AuthErrorCode values in turn and returns the
	 * matching specific alert. Any other code falls through to the generic authentication-failed
	 * alert; for example, a code equal to FingerprintLoginUnsuccessfulError's code yields the
	 * unsuccessful-fingerprint alert. The error must be non-null, since getErrorCode is called on
	 * it directly.
	 */
	public final AlertViewController alertForLoginFailedError(AuthError error, Completion completeListener) {
		if (error.getErrorCode() == AuthErrorCode.AuthMethodNotAllowedTouch.getErrorCode()) {
			return notAvailableFingerprintAlertViewController(completeListener);
		} else if (error.getErrorCode() == AuthErrorCode.AuthMethodNotAllowedPin.getErrorCode()) {
			return passcodeLoginNotAvailable(completeListener);
		} else if (error.getErrorCode() == AuthErrorCode.FingerprintLoginUnsuccessfulError.getErrorCode()) {
			return unsuccessfulFingerprintLoginAlertViewController(completeListener);
		}
		return authenticationFailedAlertView(completeListener);
	}

	public final AlertViewController authenticationFailedAlertView(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_alert_auth_failed_title, AuthResources.StringIds.auth_alert_auth_failed_message, AuthResources.StringIds.auth_alert_auth_failed_button);
		// Stored on the class, not on controller, so building another AlertViewController with any
		// method here replaces this listener for this alert too.
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	/**
	 * Uses the same title, message and button ids as fingerprintSetupFailed, notEnrolled,
	 * notSupported, requiresPasscode and unableToUse, so all six builders produce alerts that look
	 * the same on screen.
	 */
	public final AlertViewController enableFingerprintAlertViewController(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_enable_fingerprint, AuthResources.StringIds.auth_There_was_a_problem_setting_up_your_fingerprint, AuthResources.StringIds.auth_OK);
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	/**
	 * Only the delegate is configured, and it goes into the static
	 * FingerprintViewController.delegate, so it is also what any fingerprint view built earlier
	 * will call.
	 */
	public final FingerprintViewController fingerprintLoginViewController(FingerprintViewController.FingerprintViewControllerListener delegate) {
        FingerprintViewController controller = new FingerprintViewController();
        FingerprintViewController.delegate = delegate;
        return controller;
	}

	public final AlertViewController fingerprintSetupFailedViewController(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_enable_fingerprint, AuthResources.StringIds.auth_There_was_a_problem_setting_up_your_fingerprint, AuthResources.StringIds.auth_OK);
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	public final ImageAlertViewController fingerprintSetupSuccessViewController(Completion completeListener) {
        // Uses the image alert variant with the fingerprint icon instead of a message string.
        ImageAlertViewController controller = ImageAlertViewController.newInstance(AuthResources.Drawable2.auth_fp_icon, AuthResources.StringIds.auth_Fingerprint_log_in_is_now_enabled, AuthResources.StringIds.auth_continue);
		ImageAlertViewController.completeListener = completeListener;
		return controller;
	}

	/**
	 * The url is set on the new instance, while the completion goes to the static
	 * BaseWebViewController.completion. All three web builders write that field, so building any
	 * of them replaces the completion of one already shown.
	 */
	public final HelpWebViewController helpWebViewController(String url, Completion completion) {
        HelpWebViewController controller = HelpWebViewController.newInstance();
		controller.url = url;
		BaseWebViewController.completion = completion;
		return controller;
	}

	/**
	 * message is a string resource id, such as AuthResources.StringIds.auth_auto_login, passed
	 * straight through; no callback is attached to this controller.
	 */
	public final LoadingViewController loadingViewController(int message) {
		return LoadingViewController.newInstance(message);
	}

	/**
	 * Returns a new controller with no delegate set here.
	 */
	public final LoginViewController loginViewController() {
		return new LoginViewController();
	}

	/**
	 * Wired the same way as helpWebViewController, but builds a SecondaryAuthWebViewController.
	 */
	public final SecondaryAuthWebViewController membersWebViewController(String url, Completion completion) {
		SecondaryAuthWebViewController webController = SecondaryAuthWebViewController.newInstance();
		webController.url = url;
		BaseWebViewController.completion = completion;
		return webController;
	}

	/**
	 * Passes -1 where other alerts pass a message string id, and labels the button with the
	 * password-login id.
	 */
	public final AlertViewController notAvailableFingerprintAlertViewController(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_Fingerprint_log_in_is_not_currently_available, -1, AuthResources.StringIds.auth_Log_in_with_password);
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	public final AlertViewController notEnrolledFingerprintAlertViewController(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_enable_fingerprint, AuthResources.StringIds.auth_There_was_a_problem_setting_up_your_fingerprint, AuthResources.StringIds.auth_OK);
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	public final AlertViewController notSupportedFingerprintAlertViewController(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_enable_fingerprint, AuthResources.StringIds.auth_There_was_a_problem_setting_up_your_fingerprint, AuthResources.StringIds.auth_OK);
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	/**
	 * Returns a dialog controller rather than a web controller, with url and completion wired the
	 * same way as the web builders.
	 */
	public final SecondaryAuthDialogController notificationWebViewController(String url, Completion completion) {
		SecondaryAuthDialogController dialogController = SecondaryAuthDialogController.newInstance();
		dialogController.url = url;
		BaseWebViewController.completion = completion;
		return dialogController;
	}

	/**
	 * cancelLaterOption picks the second button id: true gives auth_Fingerprint_Not_now, false
	 * gives auth_Remind_me_later. The drawable variant is returned as its base type, and its
	 * listener goes into ConfirmationAlertController.completeListener, the same static slot every
	 * confirmation alert here uses.
	 */
	public final ConfirmationAlertController offerFingerprintAlertViewController(boolean cancelLaterOption, ConfirmationAlertController.ConfirmListener completeListener) {
		ConfirmationAlertDrawableController controller = ConfirmationAlertDrawableController.newInstance(AuthResources.StringIds.auth_Log_in_faster_using_your_fingerprint, AuthResources.StringIds.auth_All_stored_fingerprints_will_be_able_to_access_your_account, AuthResources.StringIds.auth_Use_fingerprint, cancelLaterOption ? AuthResources.StringIds.auth_Fingerprint_Not_now : AuthResources.StringIds.auth_Remind_me_later, AuthResources.Drawable2.auth_fp_icon);
		ConfirmationAlertController.completeListener = completeListener;
		return controller;
	}

	/**
	 * With cancelLaterOption true the second button is auth_No_Thanks, otherwise auth_Not_Now.
	 * PasscodeSetupCoordinator passes true once the pin has been offered at least twice.
	 */
	public final ConfirmationAlertController offerPasscodeAlertViewController(boolean cancelLaterOption, ConfirmationAlertController.ConfirmListener completeListener) {
		ConfirmationAlertController controller = ConfirmationAlertController.newInstance(AuthResources.StringIds.auth_Log_in_faster_using_a_4_digit_passcode, AuthResources.StringIds.auth_You_can_also_turn_this_on_from_the_Account_Menu, AuthResources.StringIds.auth_Create_Passcode, cancelLaterOption ? AuthResources.StringIds.auth_No_Thanks : AuthResources.StringIds.auth_Not_Now);
        ConfirmationAlertController.completeListener = completeListener;
		return controller;
	}

	public final AlertViewController passcodeLoginNotAvailable(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_Passcode_login_is_currently_unavailable, AuthResources.StringIds.auth_Please_login_using_your_username_and_password, AuthResources.StringIds.auth_continue);
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	public final PasscodeViewController passcodeLoginViewController(LoginListener delegate) {
        PasscodeViewController passcodeLoginViewController = new PasscodeViewController();
        PasscodeViewController.delegate = delegate;
        return passcodeLoginViewController;
	}

	public final ConfirmationAlertController passcodeSetupFailedViewController(ConfirmationAlertController.ConfirmListener completeListener) {
		// Two-button alert whose confirm answer lets the listener choose between retrying setup
		// and giving up.
		ConfirmationAlertController controller = ConfirmationAlertController.newInstance(AuthResources.StringIds.auth_Passcode_set_up_failed, AuthResources.StringIds.auth_There_has_been_a_problem_setting_up_your_passcode, AuthResources.StringIds.auth_Try_Again, AuthResources.StringIds.auth_cancel);
        ConfirmationAlertController.completeListener = completeListener;
		return controller;
	}

	public final AlertViewController passcodeSetupSuccessViewController(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_Your_4Digit_Passcode_Is_Now_Set, AuthResources.StringIds.auth_You_can_use_it_to_log_in_next_time, AuthResources.StringIds.auth_continue);
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	public final PasscodeSetupViewController passcodeSetupViewController(PasscodeSetupViewController.PasscodeSetupDelegate delegate) {
		PasscodeSetupViewController passcodeSetupViewController = new PasscodeSetupViewController();
		PasscodeSetupViewController.delegate = delegate;
		return passcodeSetupViewController;
	}

	/**
	 * minutes is turned into its decimal text, so 30 becomes "30", and passed as the fourth
	 * argument after the close button id. AlertViewController decides where that text appears.
	 */
	public final AlertViewController realityCheckLogoutAlert(int minutes, Completion completeListener) {
		String buttonTitle = String.valueOf(minutes);
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_reality_check, AuthResources.StringIds.auth_you_are_now_logged_out_of_your_account, AuthResources.StringIds.auth_rc_close, buttonTitle);
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	public final AlertViewController requiresPasscodeFingerprintAlertViewController(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_enable_fingerprint, AuthResources.StringIds.auth_There_was_a_problem_setting_up_your_fingerprint, AuthResources.StringIds.auth_OK);
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	public final ConfirmationAlertController resetPasscodeAlertView(ConfirmationAlertController.ConfirmListener completeListener) {
		// Its confirm-or-cancel answer reaches the caller through the shared static confirmation
		// listener.
		ConfirmationAlertController controller = ConfirmationAlertController.newInstance(AuthResources.StringIds.auth_Forgot_Passcode, AuthResources.StringIds.auth_You_need_to_log_in_to_set_a_new_passcode, AuthResources.StringIds.auth_Log_In_Using_Password, AuthResources.StringIds.auth_cancel);
		ConfirmationAlertController.completeListener = completeListener;
		return controller;
	}

	public final AlertViewController unableToUseFingerprintAlertViewController(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_enable_fingerprint, AuthResources.StringIds.auth_There_was_a_problem_setting_up_your_fingerprint, AuthResources.StringIds.auth_OK);
		AlertViewController.completeListener = completeListener;
		return controller;
	}

	/**
	 * Reached from alertForLoginFailedError for FingerprintLoginUnsuccessfulError. Like the
	 * not-available alert, it passes -1 as the message id and points to password login.
	 */
	public final AlertViewController unsuccessfulFingerprintLoginAlertViewController(Completion completeListener) {
		AlertViewController controller = AlertViewController.newInstance(AuthResources.StringIds.auth_Fingerprint_log_in_was_unsuccessful, -1, AuthResources.StringIds.auth_Log_in_with_password);
		AlertViewController.completeListener = completeListener;
		return controller;
	}
}
