/*
 * Shows a dialog that collects a four-digit PIN, sends it to a LoginManager and reacts to the
 * result. Each text change on the PIN field reaches passcodeEntryViewDidEnterPin, which shows the
 * spinner and starts a login once exactly four characters are present. The result comes back
 * through the single static loginManagerDelegate, which reaches the dialog through a weak
 * reference set in onCreate. The static delegate, loginManagerWR and authenticationData fields are
 * shared by every instance, and callers must assign them before a PIN is entered for requests and
 * results to go anywhere. Failed attempts are counted on authenticationData, and the remaining
 * count drives the warning label.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.auth.AuthLogger;
import com.calbeza.auth.AuthResources;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.error.AuthErrorCode;
import com.calbeza.auth.interfaces.Logger;
import com.calbeza.auth.session.AnalyticsTracker;
import com.calbeza.auth.session.LoginManager;
import com.calbeza.auth.session.LoginManager.LoginManagerDelegate;
import com.calbeza.auth.ui.viewcontrollers.login.LoginListener;
import com.calbeza.auth.ui.views.PinEntryView;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.auth.user.UserAuthenticationData;
import com.calbeza.bet365BingoApp.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PasscodeViewController extends BaseDialogFragment implements LoginManagerDelegate.LoginManagerListener {

    private static final String TAG = PasscodeViewController.class.getSimpleName();

    /**
     * Receives the final outcome: success, failure, cancel, fallback or forgotten passcode. Every
     * use is null-checked, so with no listener set those outcomes are dropped.
     */
    public static LoginListener delegate;
    /**
     * Held weakly so this dialog does not keep the manager alive; it is read when a four-digit PIN
     * is submitted.
     */
    public static WeakReference<LoginManager> loginManagerWR;
    /**
     * Holds the failed-attempt counter that the delegate callbacks update; a successful login
     * resets it to zero.
     */
    public static UserAuthenticationData authenticationData;

    /**
     * Both wrappers are held weakly, so a get may return null once the referent is collected;
     * getPinEntry rebuilds its wrapper in that case.
     */
    private WeakReference<EditText> editTxtPin;
    private WeakReference<PinEntryView> pinEntry;

    private static final int FAILED_PIN_VIBRATE_DURATION = 300;

    /**
     * Counts down from three: one failure leaves 2, two failures leave 1, and the third failure
     * hands the error to delegate.
     */
    private static final int MAX_NUMBER_OF_PIN_ENTRY_ATTEMPTS = 3;
    private static final float FORM_ALPHA_HIDDEN = 0.0f;
    private static final float FORM_ALPHA_FULL = 1.0f;
    private static final int ANIM_DURATION_MS = 300;
    private static final int ANIM_INSTANT_MS = 0;

    @BindView(R.id.txtView_txt)
    TextView incorrectPinAttemptsLabel;
    @BindView(R.id.lnPinEntryAndTxtContainer)
    LinearLayout pinAndErrorContainer;
    @BindView(R.id.txtView_header)
    TextView textLabel;
    @BindView(R.id.btnLeft)
    TextView cancelButton;
    @BindView(R.id.btnRight)
    TextView forgotPasscodeButton;
    @BindView(R.id.lnPinDialogSpinnerLayout)
    LinearLayout spinner;

    @Override
    protected int getLayoutRes() {
        return AuthResources.layout.auth_passcode_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Points the shared static delegate at this instance, so callbacks from a pending login
        // reach the most recently created dialog.
        loginManagerDelegate.init(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        passcodeEntryView();
        // Builds a separate PinEntryView only to reach its EditText; clearPin and shake go through
        // the cached wrapper from passcodeEntryView().
        this.editTxtPin = new WeakReference<>(new PinEntryView(view).getEditText_pin());

        customiseEditTxtPin(getEditTxtPin());

        textLabel.setText(AuthResources.string.auth_Log_in_using_your_4Digit_Passcode);
        cancelButton.setText(AuthResources.string.auth_login_cancel);
        forgotPasscodeButton.setText(AuthResources.string.auth_Forgotten);

        // Reads the stored count from the shared account rather than the static
        // authenticationData. A reopened dialog therefore shows the warning at once, without
        // animation; for example, 1 past failure shows the 2-attempts-left text.
        int pinEntryAttempts = UserAccount.sharedInstance.userAuthenticationData.getPinEntryAttempts();
        if (pinEntryAttempts > 0)
            showIncorrectPasswordContainer(MAX_NUMBER_OF_PIN_ENTRY_ATTEMPTS - pinEntryAttempts, false);
        else
            hideIncorrectPasswordContainer();

        // The soft keyboard is forced visible only when the PIN field actually took focus.
        if (getEditTxtPin().requestFocus()) {
            getDialog().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // A touch outside cancels the dialog, which runs onCancel and so asks the delegate for
        // fallback, just as the Cancel button does.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);

        cancelButton.setEnabled(cancelable);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelButtonTapped();
    }

    @OnClick(R.id.btnLeft)
    void onClickCancelButton() {
        cancelButtonTapped();
    }

    @OnClick(R.id.btnRight)
    void onClickForgotPasscodeButton() {
        forgotPasscodeButtonTapped();
    }

    private void vibrateDevice() {
        // Called only when a failure reaches the attempt limit, just before the failure is
        // reported.
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(FAILED_PIN_VIBRATE_DURATION);
    }

    /**
     * Built on the first call, or again if the stored one was collected. Otherwise the stored
     * reference is reused and the view argument is ignored.
     */
    private PinEntryView getPinEntry(View view) {
        PinEntryView entry = this.pinEntry == null ? null : this.pinEntry.get();
        if (entry == null) {
            entry = new PinEntryView(view);
            this.pinEntry = new WeakReference<>(entry);
        }
        return entry;
    }

    private PinEntryView passcodeEntryView() {
        return getPinEntry(getView());
    }

    private EditText getEditTxtPin() {
        return this.editTxtPin.get();
    }

    /**
     * Every text change, including clearing the PIN after a result, goes through afterTextChanged.
     * Only a length of exactly four starts a request, so a cleared field does not trigger a login.
     */
    protected void customiseEditTxtPin(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                passcodeEntryViewDidEnterPin(editable.toString());
            }
        });

        editText.requestFocus();
    }

    /**
     * One static delegate object is shared by all instances. init replaces its weak target each
     * time a dialog is created, and the callbacks still update the static fields after that dialog
     * is gone.
     */
    private static final LoginManagerDelegate loginManagerDelegate = new LoginManagerDelegate() {

        WeakReference<PasscodeViewController> delegateHolder;

        @Override
        public void init(LoginManagerListener holder) {
            try {
                // Any other listener type fails the cast, which is rethrown as
                // IllegalStateException.
                delegateHolder = new WeakReference<>((PasscodeViewController) holder);
            } catch (ClassCastException e) {
                throw new IllegalStateException("LoginManager holder must be PasscodeViewController");
            }
        }

        @Override
        public void loginManager(LoginManager loginManager, UserAccount userAccount) {
            // On success: clear the PIN, reset the failure count, tag an analytics event, then
            // report authentication.
            PasscodeViewController holder = delegateHolder.get();
            if (holder != null) {
                holder.passcodeEntryView().clearPin();
            }

            if (authenticationData != null) {
                authenticationData.setPinEntryAttempts(0);
            }

            HashMap<String, String> param = new HashMap<>();
            param.put("Auth Type", "Pin");
            AnalyticsTracker.get().tagEvent("Login", param);

            if (delegate != null) {
                delegate.loginDidAuthenticateUser();
            }
        }

        @Override
        public void loginManagerDidFail(LoginManager loginManager, AuthError error) {
            AuthLogger.log(
                    Logger.Severity.WARN,
                    TAG + ".loginManagerDidFail code=" + error.getErrorCode() + ", desc=" + error.getErrorDescription(),
                    null
            );

            PasscodeViewController holder = delegateHolder.get();
            if (holder != null) {
                // Hides the spinner, which also unlocks Cancel and Forgotten, before the error is
                // handled.
                holder.showSpinner(false);
                holder.passcodeEntryView().clearPin();
            }

            // These errors cannot be retried with another PIN here, so they go straight to
            // delegate without touching the counter.
            if (error.getErrorCode() == AuthErrorCode.ExceededLoginAttemptsError.getErrorCode()
                    || error.getErrorCode() == AuthErrorCode.AuthMethodNotAllowedPin.getErrorCode()
                    || error.getErrorCode() == AuthErrorCode.NoPinSetError.getErrorCode()
                    || error.cannotBeHandledWithinLibrary()) {
                if (delegate != null) {
                    delegate.loginDidFail(error);
                }
            } else if (error.getErrorCode() == AuthErrorCode.KYCSecondaryAuthCancelledError.getErrorCode()) {
                if (delegate != null) {
                    delegate.loginDidCancel();
                }
            } else {
                // Any other error counts as a wrong PIN. With no authenticationData, nothing is
                // counted or shown.
                if (authenticationData != null) {
                    authenticationData.setPinEntryAttempts(authenticationData.getPinEntryAttempts() + 1);

                    int pinEntryAttempts = authenticationData.getPinEntryAttempts();
                    // Example: a count going from 2 to 3 reaches the limit, so the device vibrates
                    // and delegate gets loginDidFail. A count going from 0 to 1 instead shakes the
                    // entry and shows 2 remaining.
                    if (pinEntryAttempts >= MAX_NUMBER_OF_PIN_ENTRY_ATTEMPTS) {
                        if (holder != null) {
                            holder.vibrateDevice();
                        }
                        if (delegate != null) {
                            delegate.loginDidFail(error);
                        }
                    } else {
                        if (holder != null) {
                            holder.passcodeEntryView().shake();
                            holder.showIncorrectPasswordContainer(MAX_NUMBER_OF_PIN_ENTRY_ATTEMPTS - pinEntryAttempts, true);
                        }
                    }
                }
            }
        }
    };

    void passcodeEntryViewDidEnterPin(String pin) {
        // Shorter input waits for more digits; input longer than four never submits.
        if (pin.length() == 4) {
            executeLoginRequestWithPin(pin);
        }
    }

    void executeLoginRequestWithPin(String pin) {
        // The spinner hides the entry and disables Cancel and Forgotten before the request goes
        // out; the delegate callbacks hide it again.
        showSpinner(true);
        if (loginManagerWR != null)
            loginManagerWR.get().executePinLoginRequest(pin, loginManagerDelegate);
    }

    void cancelButtonTapped() {
        if (delegate != null) {
            delegate.loginDidRequestFallback();
        }
    }

    void forgotPasscodeButtonTapped() {
        if (delegate != null) {
            delegate.loginTappedForgotPasscode();
        }
    }

    void showSpinner(boolean shouldShow) {
        spinner.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        pinAndErrorContainer.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
        setCancelable(!shouldShow);
        forgotPasscodeButton.setEnabled(!shouldShow);
    }

    void hideIncorrectPasswordContainer() {
        // INVISIBLE rather than GONE keeps the label's space reserved, so showing it later does
        // not shift the layout.
        incorrectPinAttemptsLabel.setVisibility(View.INVISIBLE);
        incorrectPinAttemptsLabel.setAlpha(FORM_ALPHA_HIDDEN);
    }

    void showIncorrectPasswordContainer(int remainingAttempts, boolean animated) {
        incorrectPinAttemptsLabel.setVisibility(View.VISIBLE);

        setAttemptsLabelText(remainingAttempts, animated);

        // With animated false the duration is zero, so the alpha jumps straight to full.
        int duration = animated ? ANIM_DURATION_MS : ANIM_INSTANT_MS;
        incorrectPinAttemptsLabel.animate().alpha(FORM_ALPHA_FULL).setDuration(duration).start();
    }

    void setAttemptsLabelText(int remainingAttempts, boolean animated) {
        // Any remaining count other than 1 or 2, including 0 or below, uses the plain
        // incorrect-passcode text.
        int attemptsStringId = AuthResources.string.auth_Incorrect_Passcode; // default
        if (remainingAttempts == 1)
            attemptsStringId = AuthResources.string.auth_Incorrect_Passcode_1_attempt_left;
        else if (remainingAttempts == 2)
            attemptsStringId = AuthResources.string.auth_Incorrect_Passcode_2_attempts_left;

        incorrectPinAttemptsLabel.setText(attemptsStringId);

        // Restarts the fade from transparent, so each new failure visibly flashes the updated
        // text.
        if (animated) {
            incorrectPinAttemptsLabel.setAlpha(FORM_ALPHA_HIDDEN);
            incorrectPinAttemptsLabel.animate().alpha(FORM_ALPHA_FULL).setDuration(ANIM_DURATION_MS).start();
        }
    }
}
