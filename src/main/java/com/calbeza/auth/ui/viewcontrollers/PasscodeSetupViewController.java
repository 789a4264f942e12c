/*
 * Runs a two-step passcode setup dialog: the user types a 4-digit PIN, which is checked through
 * the shared AlternativeAuthManager, then re-enters it before the manager is asked to set it up.
 * Text changes on the PIN field drive passcodeEntryViewDidEnterPin. The Next button or the
 * keyboard's Next action drive nextButtonTapped. Both move currentAttempt from initialEntry
 * through up to three confirmation attempts. tempPasscode holds the latest typed PIN and passcode
 * the one accepted at the first step, and the two are compared on the confirmation screen.
 * Outcomes go to the static delegate, and a logged-out event received while resumed cancels the
 * dialog.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.SessionEvents;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.error.AuthErrorCode;
import com.calbeza.auth.session.AlternativeAuthManager;
import com.calbeza.auth.ui.views.LoadingButton;
import com.calbeza.auth.ui.views.PinEntryView;
import com.calbeza.bet365BingoApp.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

public class PasscodeSetupViewController extends BaseDialogFragment implements AlternativeAuthManager.Delegate {

    @BindView(R.id.txtView_header)TextView textLabel;
    @BindView(R.id.btnNegative)Button cancelButton;
    @BindView(R.id.btnPositive)LoadingButton nextButton;
    @BindView(R.id.txtView_txt)TextView subTextLabel;

    /**
     * Tracks the step: initialEntry while choosing the PIN, then confirmationAttempt1 to 3 count
     * re-entry tries; a mismatch at confirmationAttempt3 ends setup as failed.
     */
    enum PasscodeSetupState {
        initialEntry, confirmationAttempt1, confirmationAttempt2, confirmationAttempt3
    }

    PasscodeSetupState currentAttempt = PasscodeSetupState.initialEntry;
    /**
     * Latest text from the PIN field, updated on each change and compared with passcode during
     * confirmation.
     */
    String tempPasscode = "";
    /**
     * The PIN accepted by validation at the first step; empty until then, and reset to empty when
     * setup reports a PIN validation error.
     */
    String passcode = "";

    public interface PasscodeSetupDelegate {
        void passcodeSetupViewControllerDidComplete(PasscodeSetupViewController viewController);
        void passcodeSetupViewControllerDidFail(PasscodeSetupViewController viewController);
        void passcodeSetupViewControllerDidCancel(PasscodeSetupViewController viewController);
    }

    /**
     * Static, so every instance shares this manager and the delegate below; this class only reads
     * them and skips its calls when they are null.
     */
    public static WeakReference<AlternativeAuthManager> setupManagerWR;
    private WeakReference<EditText> editTxtPin;
    private WeakReference<PinEntryView> pinEntry;
    public static PasscodeSetupDelegate delegate;

    /// The amount of time it takes the animation to fade one value to the other.
    private static final int ANIM_DURATION_MS = (int) (300 + 0.5);

    /**
     * Alpha levels: full for shown views, faded for the disabled Next button, hidden for the sub
     * label when it shows no message.
     */
    private static final float FORM_ALPHA_FULL = 1f;
    private static final float FORM_ALPHA_FADED = 0.30f;
    private static final float FORM_ALPHA_HIDDEN = 0.0f;

    // MARK: <AlternativeAuthManager.Delegate>

    @Override
    public void authSetupManagerDidComplete(AlternativeAuthManager authSetupManager) {
        if(delegate != null) delegate.passcodeSetupViewControllerDidComplete(this);
    }

    @Override
    public void authSetupManagerDidFail(AuthError error) {
        // Hiding the spinner also makes the dialog cancelable again through showSpinner.
        showSpinner(false);
        // A PinSetupValidationError means the manager rejected the chosen PIN, so the flow
        // restarts at initial entry with a stronger-passcode message; any other error fails the
        // whole setup.
        if (error.getErrorCode() == AuthErrorCode.PinSetupValidationError.getErrorCode()) {
            nextButton.reset();
            setCancelable(true);
            passcode = "";
            tempPasscode = "";
            passcodeEntryView().clearPin();
            currentAttempt = PasscodeSetupState.initialEntry;

            animateToState(ViewState.invalid);

            textLabel.setText(AuthResources.StringIds.auth_Create_your_4digit_passcode);
        } else {
            if(delegate != null) delegate.passcodeSetupViewControllerDidFail(this);
        }
    }

    @OnClick(R.id.btnNegative)
    void onClickCancelButton() {
        cancelButtonTapped();
    }

    @OnClick(R.id.btnPositive)
    void onClickNextButton() {
        nextButtonTapped();
    }

    void cancelButtonTapped() {
        if(delegate != null) delegate.passcodeSetupViewControllerDidCancel(this);
    }

    enum ViewState {
        confirmation, incorrect, invalid;
    }

    /**
     * True for any of the three confirmation attempts, false only at initialEntry.
     */
    private boolean isConfirmationScreen() {
        return currentAttempt == PasscodeSetupState.confirmationAttempt1 ||
                currentAttempt == PasscodeSetupState.confirmationAttempt2 ||
                currentAttempt == PasscodeSetupState.confirmationAttempt3;
    }

    boolean confirmationPinMatches() {
        return passcode.equals(tempPasscode);
    }

    private void register() {
        AuthenticationManager.get().internalEventBusRegister(this);
    }

    private void unregister() {
        AuthenticationManager.get().internalEventBusUnregister(this);
    }

    /**
     * Shows a message on one of two labels. Confirmation rewrites the header and fades it in from
     * hidden while fading the sub label out. Incorrect and invalid write the sub label in the
     * error color and fade it up to full. For example, invalid sets the stronger-passcode text on
     * subTextLabel and animates its alpha to 1 over 300 ms, since the duration is (int)(300 + 0.5)
     * = 300.
     */
    void animateToState(ViewState state) {

        TextView labelToBeVisible = textLabel;

        int newSubLabelText = AuthResources.StringIds.auth_Please_reenter_passcode;
        int newSubLabelTextColor = AuthResources.Color.auth_dialog_title_v7;

        switch(state) {
            case confirmation:
                labelToBeVisible = textLabel;

                newSubLabelText = AuthResources.StringIds.auth_Please_reenter_passcode;
                newSubLabelTextColor = AuthResources.Color.auth_dialog_title_v7;
                break;

            case incorrect:
                labelToBeVisible = subTextLabel;

                newSubLabelText = AuthResources.StringIds.auth_Passcodes_did_not_match;
                newSubLabelTextColor = AuthResources.Color.auth_login_dialog_error;
                break;

            case invalid:
                labelToBeVisible = subTextLabel;

                newSubLabelText = AuthResources.StringIds.auth_Please_choose_a_stronger_passcode;
                newSubLabelTextColor = AuthResources.Color.auth_login_dialog_error;
                break;
        }

        labelToBeVisible.setText(newSubLabelText);
        labelToBeVisible.setTextColor(getResources().getColor(newSubLabelTextColor));

        if(labelToBeVisible == subTextLabel) {
            subTextLabel.animate().alpha(FORM_ALPHA_FULL).setDuration(ANIM_DURATION_MS).start();
        } else {
            labelToBeVisible.setAlpha(FORM_ALPHA_HIDDEN);
            labelToBeVisible.animate().alpha(FORM_ALPHA_FULL).setDuration(ANIM_DURATION_MS).start();
            subTextLabel.animate().alpha(FORM_ALPHA_HIDDEN).setDuration(ANIM_DURATION_MS).start();
        }
    }

    /**
     * Disabling cancel while loading keeps the dialog from being dismissed mid-request; hiding the
     * spinner also resets the button text to Next.
     */
    void showSpinner(boolean show) {
        setCancelable(!show);
        if(show) {
            nextButton.setLoading(true);
        } else {
            nextButton.setLoading(false);
            nextButton.setText(AuthResources.StringIds.auth_Next);
        }
    }

    void didPassConfirmationWithPin(String pin) {
        showSpinner(true);
        // Hands the confirmed PIN to the manager, whose result comes back through
        // authSetupManagerDidComplete or authSetupManagerDidFail.
        if(setupManagerWR != null) setupManagerWR.get().setupAlternativeAuth(pin, "Pin", false, this);
    }

    /**
     * Called for every text change in the PIN field, including deletions.
     */
    void passcodeEntryViewDidEnterPin(String pin) {
        // Any earlier error message fades out as soon as the user types.
        subTextLabel.animate().alpha(FORM_ALPHA_HIDDEN).setDuration(ANIM_DURATION_MS).start();

        // Next is enabled only at exactly 4 characters; for example "123" leaves it disabled at
        // alpha 0.30.
        boolean shouldBeEnabled = pin.length() == 4;
        nextButton.reset();
        nextButton.setEnabled(shouldBeEnabled);
        nextButton.setAlpha(shouldBeEnabled ? FORM_ALPHA_FULL : FORM_ALPHA_FADED);

        // On the first step a full PIN is validated at once with shouldShowNextViewController
        // false, so only a rejection or error is shown; moving on still waits for Next.
        if (shouldBeEnabled && !isConfirmationScreen()) {
            validateUserPin(pin, false);
        }

        // Stored after the validation call and before the match check, which compares this value
        // with passcode.
        tempPasscode = pin;
        // On a confirmation screen, a full 4-digit entry that differs from passcode is rejected at
        // once; a matching one waits for Next.
        if (shouldBeEnabled && isConfirmationScreen()) {
            handlePinNotMatching();
        }
    }

    /**
     * At initialEntry, Next validates the typed PIN again and, on success, moves to confirmation;
     * later, Next submits passcode only when the re-entered PIN matches.
     */
    void nextButtonTapped() {
        if (currentAttempt == PasscodeSetupState.initialEntry) {
            validateUserPin(tempPasscode, true);
        } else {
            boolean shouldProceed = handlePinNotMatching();

            if (!shouldProceed) {
                didPassConfirmationWithPin(passcode);
            }
        }
    }

    /**
     * Returns true when the re-entered PIN differs from passcode, after clearing and shaking the
     * field; false means they match and nothing changes. Example: a mismatch at
     * confirmationAttempt1 shows "did not match" and moves to confirmationAttempt2, another moves
     * to confirmationAttempt3, and a third reports failure to the delegate.
     */
    boolean handlePinNotMatching() {

        if (!confirmationPinMatches()) {
            if (currentAttempt == PasscodeSetupState.confirmationAttempt3) {
                passcodeEntryView().clearPin();
                passcodeEntryView().shake();
                if(delegate != null) delegate.passcodeSetupViewControllerDidFail(this);

                return true;
            }

            passcodeEntryView().clearPin();
            passcodeEntryView().shake();

            if (currentAttempt == PasscodeSetupState.confirmationAttempt1 ||
                    currentAttempt == PasscodeSetupState.confirmationAttempt2) {

                animateToState(ViewState.incorrect);
            }

            // Callers reach this only on a confirmation screen, and attempt3 returned above, so
            // attempt1 becomes attempt2 and attempt2 becomes attempt3.
            currentAttempt = (currentAttempt == PasscodeSetupState.confirmationAttempt1)
                    ? PasscodeSetupState.confirmationAttempt2 : PasscodeSetupState.confirmationAttempt3;

            return true;
        }

        return false;
    }

    /**
     * An error fails the setup. Otherwise a valid PIN is kept as passcode and confirmation starts
     * with an empty field, while an invalid one is cleared with the stronger-passcode message and
     * the flow stays on initial entry.
     */
    void validationCompletedWithResponse(boolean valid, AuthError error) {
        if(error != null) {
            if(delegate != null) delegate.passcodeSetupViewControllerDidFail(this);
        } else {
            if(valid) {
                passcode = tempPasscode;
                passcodeEntryView().clearPin();
                animateToState(ViewState.confirmation);
                currentAttempt = PasscodeSetupState.confirmationAttempt1;
            } else {
                passcodeEntryView().clearPin();
                passcodeEntryView().shake();
                animateToState(ViewState.invalid);
            }
        }
    }

    /**
     * Only the Next path passes true, so a successful check moves on; the automatic check on
     * typing reports only failures.
     */
    private void validateUserPin(String pin, final boolean shouldShowNextViewController) {
        if (setupManagerWR != null) {
            // Resets the Next button and makes the dialog cancelable before the request starts.
            showSpinner(false);
            setupManagerWR.get().validatePin(pin, new AlternativeAuthManager.PinValidationCallback() {
                @Override
                public void complete(boolean validated, AuthError error) {
                    // Cancel is re-enabled whatever the result.
                    setCancelable(true);
                    if(error != null || !validated || shouldShowNextViewController) {
                        PasscodeSetupViewController.this.validationCompletedWithResponse(validated, error);
                    }
                }
            });
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState, so the key strings must match between the two
     * methods.
     */
    void restoreStates(final Bundle savedInstanceState) {
        currentAttempt = (PasscodeSetupState) savedInstanceState.getSerializable("CURRENT_ATTEMPT");
        tempPasscode = savedInstanceState.getString("TEMP_PASSCODE", "");
        passcode = savedInstanceState.getString("PASSCODE", "");

        textLabel.setText(savedInstanceState.getCharSequence("LABEL"));

        final CharSequence subText = savedInstanceState.getCharSequence("SUB_LABEL");
        final int visibility  = savedInstanceState.getInt("SUB_LABEL_VIS", View.INVISIBLE);
        final float alpha  = savedInstanceState.getFloat("SUB_LABEL_ALPHA");

        // Posting defers the sub label restore until queued UI work has run. Cancelling any
        // running fade first keeps an animation from overwriting the restored alpha.
        subTextLabel.post(new Runnable() {
            @Override
            public void run() {
                subTextLabel.animate().cancel();
                subTextLabel.setText(subText);
                subTextLabel.setVisibility(visibility);
                subTextLabel.setAlpha(alpha);
            }
        });
    }

    /**
     * Saves the step, both PIN strings, and the label texts, visibility and alpha, so
     * restoreStates can rebuild the screen after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("CURRENT_ATTEMPT", currentAttempt);
        savedInstanceState.putString("TEMP_PASSCODE", tempPasscode);
        savedInstanceState.putString("PASSCODE", passcode);
        savedInstanceState.putCharSequence("LABEL", textLabel.getText());
        savedInstanceState.putCharSequence("SUB_LABEL", subTextLabel.getText());
        savedInstanceState.putInt("SUB_LABEL_VIS", subTextLabel.getVisibility());
        savedInstanceState.putFloat("SUB_LABEL_ALPHA", subTextLabel.getAlpha());
    }

    /**
     * Each edit goes to passcodeEntryViewDidEnterPin, and the keyboard's Next action acts like
     * tapping Next; other editor actions are left unhandled.
     */
    protected void customiseEditTxtPin(EditText editTxtPin) {
        editTxtPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                passcodeEntryViewDidEnterPin(editable.toString());
            }
        });

        editTxtPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    nextButtonTapped();
                    handled = true;
                }

                return handled;
            }
        });

        editTxtPin.requestFocus();
        editTxtPin.requestFocusFromTouch();
    }

    /**
     * Sets the fresh-screen defaults first so restoreStates can override them when a saved state
     * exists, then asks the manager for its PIN rules.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This PinEntryView is a new instance apart from the one cached by getPinEntry; only its
        // EditText is kept, and only weakly.
        editTxtPin = new WeakReference<>(new PinEntryView(view).getEditText_pin());
        customiseEditTxtPin(getEditTxtPin());

        textLabel.setText(AuthResources.StringIds.auth_Create_your_4digit_passcode);

        nextButton.setText(AuthResources.StringIds.auth_Next);
        nextButton.setEnabled(false);
        nextButton.setAlpha(FORM_ALPHA_FADED);

        subTextLabel.setAlpha(FORM_ALPHA_HIDDEN);

        if (savedInstanceState != null) {
            restoreStates(savedInstanceState);
        }

        if(setupManagerWR != null) setupManagerWR.get().requestPinRules();

        // The keyboard is forced visible only if the PIN field actually took focus.
        if (getEditTxtPin().requestFocus()) {
            getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The event bus subscription lasts only from onResume to onPause, so onLoggedOutNotification
     * runs only while the dialog is resumed.
     */
    @Override
    public void onResume() {
        register();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregister();
    }

    @Override
    protected int getLayoutRes() {
        return AuthResources.Layout2.auth_passcode_setup;
    }

    /**
     * Keeps the Cancel button's enabled state in step with whether the dialog can be dismissed.
     */
    @Override
    public void setCancelable(boolean isCancelable){
        super.setCancelable(isCancelable);
        cancelButton.setEnabled(isCancelable);
    }

    /**
     * Cancelling the dialog itself is reported to the delegate the same way as the Cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelButtonTapped();
    }

    /**
     * Cancelling the dialog leads to onCancel, which reports cancellation to the delegate.
     */
    @Subscribe
    public void onLoggedOutNotification(SessionEvents.LoggedOutEvent event) {
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.cancel();
    }

    protected EditText getEditTxtPin() {
        return editTxtPin.get();
    }

    /**
     * Reused while still held, and created again once collected. Held only weakly.
     */
    protected PinEntryView getPinEntry(View view) {
        // pinEntry starts null, so the first call always builds a new view.
        PinEntryView entry = pinEntry == null ? null : pinEntry.get();
        if (entry == null) {
            entry = new PinEntryView(view);
            pinEntry = new WeakReference<>(entry);
        }

        return entry;
    }

    /**
     * Reads the live field text, which unlike tempPasscode is not cached.
     */
    protected String getEnteredPin() {
        return getEditTxtPin().getText().toString();
    }

    /**
     * Builds from getView(), so it needs the fragment's view to exist.
     */
    protected PinEntryView passcodeEntryView() {
        return getPinEntry(getView());
    }
}
