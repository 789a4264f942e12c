/*
 * Runs a login dialog: it checks the username and password on the device, sends them to the shared
 * login manager and shows the outcome. A click on login, or the keyboard's done or enter key in
 * the password box, validates the form, dims and locks it, saves the username and
 * keep-me-logged-in choice with the presentation coordinator under this class's tag, and then
 * starts the request. An inner delegate, created once and pointed at this controller in onCreate,
 * receives the result. It reads and consumes the saved bundle and then reports success, passes the
 * error on, cancels, or unlocks the form in its error look. Typed text, focus, caret and form
 * state are saved in onSaveInstanceState and put back in onViewCreated.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.calbeza.auth.AuthLogger;
import com.calbeza.auth.AuthResources;
import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.Logger;
import com.calbeza.auth.session.AnalyticsTracker;
import com.calbeza.auth.session.LoginManager;
import com.calbeza.auth.session.LoginManager.LoginManagerDelegate;
import com.calbeza.auth.ui.ContextHolder;
import com.calbeza.auth.ui.views.EditBoxX;
import com.calbeza.auth.ui.views.ImgCheckbox;
import com.calbeza.auth.ui.views.LoadingButton;
import com.calbeza.auth.ui.views.PasswordBoxX;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.auth.user.UserAuthenticationData;
import com.calbeza.bet365BingoApp.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The listener interface is implemented so that this controller can be passed to the delegate's
 * init, which casts it back to this class.
 */
public class LoginViewController extends BaseDialogFragment implements LoginManagerDelegate.LoginManagerListener {

    private static final String TAG = LoginViewController.class.getSimpleName();

    /**
     * Keys for the instance-state bundle; KML_CHECKED_KEY and USERNAME_KEY are also reused in the
     * separate bundle handed to the presentation coordinator for the login callbacks.
     */
    private static final String KML_CHECKED_KEY = "KML_CHECKED_KEY";
    private static final String USERNAME_KEY = "USERNAME_KEY";
    private static final String PASSWORD_KEY = "PASSWORD_KEY";
    private static final String SHOW_KEEP_ME_LOGGED_IN_KEY = "SHOW_KEEP_ME_LOGGED_IN_KEY";
    private static final String USERNAME_SELECTED_KEY = "USERNAME_SELECTED_KEY";
    private static final String NOT_RECOGNISED_KEY = "NOT_RECOGNISED_KEY";
    private static final String FORM_ERROR_STATE = "FORM_ERROR_STATE";
    private static final String PASSWORD_HIDDEN_KEY = "PASSWORD_HIDDEN_KEY";
    private static final String CARET_POS_KEY = "CARET_POS_KEY";
    private static final String FORM_PROCESSING_STATE = "FORM_PROCESSING_STATE";

    /**
     * Length bounds are inclusive: a 6-character username passes, a 5- or 15-character one fails,
     * and a password must be 6 to 32 characters.
     */
    private static final int MIN_USERNAME_LENGTH = 6;
    private static final int MAX_USERNAME_LENGTH = 14;
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MAX_PASSWORD_LENGTH = 32;

    /**
     * Both patterns are negated character classes, so they match one disallowed character; a
     * username may hold only ASCII letters, digits and underscore, and a password may also hold
     * the listed punctuation but not spaces.
     */
    private static final String USERNAME_VALID_CHARACTER_REGEX = "[^a-zA-Z0-9_]";
    private static final String PASSWORD_VALID_CHARACTER_REGEX = "[^a-zA-Z0-9!\"#$%&'()*+,\\-./:;<=>?_@\\[\\\\\\]^`{|}~]";

    /**
     * Opacity of every form control: full when idle, half while a login request is running.
     */
    private static final float FORM_ALPHA = 1f;
    private static final float FORM_ALPHA_PROCESSING = 0.5f;
    /**
     * Bottom margin in dp, converted to pixels and applied below the not-recognised row and the
     * password box only when the keep-me-logged-in checkbox is hidden, taking up the space it
     * would have used.
     */
    private static final float MARGIN_DP = 11f;

    @BindView(R.id.username_input)
    EditBoxX userNameInput;
    @BindView(R.id.not_recognised)
    LinearLayout notRecognisedLayout;
    @BindView(R.id.password_input)
    PasswordBoxX passwordInput;
    @BindView(R.id.btnLostLogin)
    Button lostLoginButton;
    @BindView(R.id.btnLogin)
    LoadingButton loginButton;
    @BindView(R.id.btnCancel)
    Button cancelButton;
    @BindView(R.id.btnJoinNow)
    Button joinNowButton;
    @BindView(R.id.chkBoxKeepMeLoggedIn)
    ImgCheckbox keepMeLoggedInCheckbox;
    @BindView(R.id.txtViewLogin)
    TextView loginTextView;

    /**
     * Read from the fragment arguments in onCreate; stays false when no arguments were supplied.
     */
    private boolean showKeepMeLoggedIn;
    /**
     * Both flags mirror what the form currently shows, so onSaveInstanceState can store them and
     * restoreStates can reapply the matching look.
     */
    private boolean formProcessingState = false;
    private boolean formErrorState = false;
    /**
     * Limits setFormToErrorState to one delayed retry while the view does not exist yet; it is set
     * back to false once the error look has been applied.
     */
    private boolean retryAttempted = false;

    /**
     * Created on the first onCreate and kept after that; its callbacks act on this controller
     * through the reference set by init.
     */
    private LoginManagerDelegate loginManagerDelegate;

    @Override
    protected int getLayoutRes() {
        return AuthResources.layout.auth_login_dialog_v7;
    }

    @Override
    public void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);

        // The checkbox visibility in onViewCreated depends on this value, so it has to be read
        // here, before the view is built.
        if (getArguments() != null) {
            showKeepMeLoggedIn = getArguments().getBoolean(SHOW_KEEP_ME_LOGGED_IN_KEY);
        }

        if (loginManagerDelegate == null) {
            createLoginManagerDelegate();
        }

        // Called on every onCreate, even when the delegate already exists, so the delegate always
        // points at the current controller.
        loginManagerDelegate.init(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the dialog cancels it and goes through onCancel, which tells the login
        // delegate that login was cancelled.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unchecking the box by hand resets the stored device authentication data at once, through
        // keepMeLoggedInClicked.
        keepMeLoggedInCheckbox.setOnCheckedChangeListener(new ImgCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View checkBox, boolean isChecked) {
                keepMeLoggedInClicked(isChecked);
            }
        });

        initKmlVisibility();
        initKmlInitialState();

        // The soft keyboard is forced visible only when the username field actually took focus.
        if (userNameInput.getEdTxt().requestFocus()) {
            Window window = this.getDialog().getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        //Restore view to the same state it was even if the underlying activity has been destroyed
        if (savedInstanceState != null) {
            restoreStates(savedInstanceState);
        } else {
            // On a fresh start there is no saved state, so the username is filled in from the
            // stored authentication data, if any.
            insertStoredUsername();
        }
    }

    /**
     * Shows and enables the keep-me-logged-in checkbox, or removes it from the layout and adds the
     * 11 dp bottom margins in its place.
     */
    private void initKmlVisibility() {
        if (showKeepMeLoggedIn) {
            keepMeLoggedInCheckbox.setVisibility(View.VISIBLE);
            keepMeLoggedInCheckbox.setEnabled(true);
            setLnLayoutNotRecognisedBottomMargin(false);
            setPasswordEdBoxBottomMargin(false);
        } else {
            keepMeLoggedInCheckbox.setVisibility(View.GONE);
            setLnLayoutNotRecognisedBottomMargin(true);
            setPasswordEdBoxBottomMargin(true);
        }
    }

    /**
     * Starts the checkbox in the state held by the shared authentication data; with no such data
     * it keeps its layout default.
     */
    private void initKmlInitialState() {
        UserAuthenticationData userAuthenticationData = UserAccount.sharedInstance.userAuthenticationData;
        if (userAuthenticationData != null) {
            keepMeLoggedInCheckbox.setChecked(userAuthenticationData.isKeepMeLoggedInEnabled());
        }
    }

    @OnClick(R.id.btnLogin)
    void onClickLoginButton() {
        loginClicked();
    }

    @OnClick(R.id.btnCancel)
    void onClickCancelButton() {
        cancelClicked();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelButtonTapped();
    }

    @OnClick(R.id.btnLostLogin)
    void onClickLostLoginButton() {
        lostLoginClicked();
    }

    @OnClick(R.id.btnJoinNow)
    void onClickJoinNowButton() {
        joinClicked();
    }

    /**
     * Treats the IME done action, IME_NULL and a hardware enter key as a login request and returns
     * true to consume them; any other action returns false so the default handling runs.
     */
    @OnEditorAction(R.id.editTxtPassword)
    boolean passwordEditorAction(int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL
                || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            loginClicked();
            return true;
        }
        return false;
    }

    @OnTextChanged(value = R.id.editTxt, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterUsernameInput() {
        //clears the password whenever the username text changes
        passwordInput.getEdTxt().setText("");
    }

    @OnTextChanged(value = R.id.editTxtPassword, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterPasswordInput() {
        //reset authentication data for this device when password is changed, effectively turning off 'keep me logged in'
        UserAuthenticationData userAuthenticationData = UserAccount.sharedInstance.userAuthenticationData;
        // Only data with keep-me-logged-in enabled is reset; with the feature off, typing leaves
        // the stored data alone.
        if (userAuthenticationData != null && userAuthenticationData.isKeepMeLoggedInEnabled()) {
            userAuthenticationData.resetAuthenticationData();
        }
    }

    /**
     * Checking the box changes nothing here, because its state is read at login time; only
     * unchecking clears the stored data.
     */
    void keepMeLoggedInClicked(boolean isChecked) {
        UserAuthenticationData userAuthenticationData = UserAccount.sharedInstance.userAuthenticationData;
        if (userAuthenticationData != null && !isChecked) {
            userAuthenticationData.resetAuthenticationData();
        }
    }

    void loginClicked() {
        // On validation failure nothing is sent, and the login button is reset so it does not stay
        // in its loading look.
        if (!validateUsernameAndPassword()) {
            loginButton.reset();
            return;
        }

        String username = getUsername();
        String password = getPassword();

        // Order matters: the form is locked first so it cannot be submitted twice, and the bundle
        // is saved before the request starts because the callbacks read and consume it under TAG.
        setFormToProcessingState(true);

        clearStoredUsername();
        persistBundleForDelegate();

        AuthenticationManager.get().getLoginManager().executeLoginRequest(username, password, keepMeLoggedInCheckbox.isChecked(), loginManagerDelegate);
    }

    /*
     * Clears only the stored username; the rest of the authentication data is kept.
     */
    private void clearStoredUsername() {
        UserAuthenticationData userAuthenticationData = UserAccount.sharedInstance.userAuthenticationData;
        if (userAuthenticationData != null) {
            userAuthenticationData.setUsername(null);
        }
    }

    /**
     * Saves the entered username and the 'keep me logged in' choice with the presentation
     * coordinator, so the login callbacks can read them even when the view is no longer available.
     */
    private void persistBundleForDelegate() {
        // A fresh bundle holding only the username and the checkbox state; the password is not put
        // in it.
        Bundle savedStateBundle = new Bundle();
        savedStateBundle.putString(USERNAME_KEY, getUsername());
        savedStateBundle.putBoolean(KML_CHECKED_KEY, keepMeLoggedInCheckbox.isChecked());
        AuthenticationManager.get().getPresentationCoordinator().saveSavedStateBundle(TAG, savedStateBundle);
    }

    /**
     * Applies the same alpha and enabled state to all eight controls; passing false also resets
     * the login button from its loading state.
     */
    void setFormToProcessingState(boolean isProcessing) {
        this.formProcessingState = isProcessing;
        float alpha = isProcessing ? FORM_ALPHA_PROCESSING : FORM_ALPHA;

        loginTextView.setAlpha(alpha);
        cancelButton.setAlpha(alpha);
        loginButton.setAlpha(alpha);
        userNameInput.setAlpha(alpha);
        passwordInput.setAlpha(alpha);
        keepMeLoggedInCheckbox.setAlpha(alpha);
        lostLoginButton.setAlpha(alpha);
        joinNowButton.setAlpha(alpha);

        loginTextView.setEnabled(!isProcessing);
        loginButton.setEnabled(!isProcessing);
        cancelButton.setEnabled(!isProcessing);
        userNameInput.setEnabled(!isProcessing);
        passwordInput.setEnabled(!isProcessing);
        keepMeLoggedInCheckbox.setEnabled(!isProcessing);
        lostLoginButton.setEnabled(!isProcessing);
        joinNowButton.setEnabled(!isProcessing);

        if (isProcessing) {
            loginButton.setLoading(true);
        } else {
            loginButton.reset();
        }

        // While a request runs, back presses and outside taps cannot cancel the dialog.
        setCancelable(!isProcessing);
    }

    void cancelClicked() {
        // The delegate is told about the cancel before the dialog closes; any exception from
        // dismiss is printed, not thrown, so that notice stands either way.
        cancelButtonTapped();
        try {
            dismiss();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    void lostLoginClicked() {
        AuthenticationManager.get().getLoginDelegate().loginTappedLostLogin();
    }

    void joinClicked() {
        AuthenticationManager.get().getLoginDelegate().loginTappedJoin();
    }

    /**
     * Shows the error look: both inputs are re-enabled and marked as failed, the button is reset
     * and the not-recognised row is shown. It only works once the fragment's view exists.
     */
    void setFormToErrorState() {
        if (getView() != null) {
            formErrorState = true;
            retryAttempted = false;
            userNameInput.setEnabled(true);
            passwordInput.setEnabled(true);
            loginButton.reset();
            userNameInput.onValidationFailed();
            passwordInput.onValidationFailed();
            notRecognisedLayout.setVisibility(View.VISIBLE);
        } else {
            // view not available yet: retry once after a short delay
            if (!retryAttempted) {
                // Example: the first call finds no view and posts this runnable; 100 ms later it
                // sets retryAttempted and calls again. If the view is still missing, no further
                // post is made and the error look is not applied.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryAttempted = true;
                        setFormToErrorState();
                    }
                }, 100);
            }
        }

    }

    void cancelButtonTapped() {
        AuthenticationManager.get().getLoginDelegate().loginDidCancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The not-recognised row's visibility is stored as its raw View visibility int and passed
        // straight back to setVisibility on restore.
        outState.putInt(NOT_RECOGNISED_KEY, this.notRecognisedLayout.getVisibility());
        outState.putBoolean(KML_CHECKED_KEY, this.keepMeLoggedInCheckbox.isChecked());
        outState.putString(USERNAME_KEY, getUsername());
        outState.putString(PASSWORD_KEY, getPassword());
        outState.putBoolean(PASSWORD_HIDDEN_KEY, this.passwordInput.getIsPasswordHidden());
        boolean hasFocus = this.userNameInput.hasFocus();
        outState.putBoolean(USERNAME_SELECTED_KEY, hasFocus);
        // The caret is taken from the username box if it has focus and from the password box
        // otherwise, matching how restoreStates picks the field to focus.
        int caretPosition = (hasFocus ? this.userNameInput.getEdTxt() : this.passwordInput.getEdTxt()).getSelectionEnd();
        outState.putInt(CARET_POS_KEY, caretPosition);
        outState.putBoolean(FORM_ERROR_STATE, this.formErrorState);
        outState.putBoolean(FORM_PROCESSING_STATE, this.formProcessingState);

        super.onSaveInstanceState(outState);
    }

    private void restoreStates(Bundle state) {
        // A missing key restores the row as GONE and the text fields as empty.
        notRecognisedLayout.setVisibility(state.getInt(NOT_RECOGNISED_KEY, View.GONE));
        keepMeLoggedInCheckbox.setChecked(state.getBoolean(KML_CHECKED_KEY));
        // The username goes in before the password because a username text change empties the
        // password box.
        userNameInput.getEdTxt().setText(state.getString(USERNAME_KEY, ""));
        passwordInput.getEdTxt().setText(state.getString(PASSWORD_KEY, ""));
        passwordInput.setPasswordHidden(state.getBoolean(PASSWORD_HIDDEN_KEY));

        // The saved caret is applied to whichever field regains focus, defaulting to position 0.
        int caretPosition = state.getInt(CARET_POS_KEY, 0);
        if (state.getBoolean(USERNAME_SELECTED_KEY)) {
            this.userNameInput.requestFocus();
            this.userNameInput.getEdTxt().setSelection(caretPosition);
        } else {
            this.passwordInput.requestFocus();
            this.passwordInput.getEdTxt().setSelection(caretPosition);
        }

        // need to set the style of the form in the event of an error or processing state
        if (state.getBoolean(FORM_ERROR_STATE, false)) {
            this.setFormToErrorState();
        }

        // Runs after the error look so a saved processing state still locks the whole form; with
        // false it re-enables every control and resets the button.
        this.setFormToProcessingState(state.getBoolean(FORM_PROCESSING_STATE, false));
    }

    /**
     * Puts the stored username into the username box and, when one exists, moves focus to the
     * password so the user only has to type that.
     */
    private void insertStoredUsername() {
        UserAuthenticationData userAuthenticationData = UserAccount.sharedInstance.userAuthenticationData;

        if (userAuthenticationData != null) {
            userNameInput.getEdTxt().setText(userAuthenticationData.getUsername());
            if (userAuthenticationData.getUsername() != null) {
                passwordInput.requestFocus();
            }
        }
    }

    /**
     * When the margin is set, the top margin is also zeroed; when it is cleared, only the bottom
     * margin changes.
     */
    private void setLnLayoutNotRecognisedBottomMargin(boolean setMargin) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) notRecognisedLayout.getLayoutParams();
        if (setMargin) {
            layoutParams.bottomMargin = ContextHolder.get().convertDpToPx(MARGIN_DP);
            layoutParams.topMargin = 0;
        } else {
            layoutParams.bottomMargin = 0;
        }
        notRecognisedLayout.setLayoutParams(layoutParams);
    }

    private void setPasswordEdBoxBottomMargin(boolean setMargin) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) passwordInput.getLayoutParams();
        if (setMargin) {
            layoutParams.bottomMargin = ContextHolder.get().convertDpToPx(MARGIN_DP);
        } else {
            layoutParams.bottomMargin = 0;
        }
        passwordInput.setLayoutParams(layoutParams);
    }

    //----------------------------------------------
    //  Validation
    //----------------------------------------------
    boolean validateUsernameAndPassword() {
        // Both fields are always checked, and both are marked as failed if either one fails, so
        // the user is not told which one was wrong.
        boolean isUsernameValid = usernameFieldIsValid(getUsername());
        boolean isPwddValid = passwordFieldIsValid(getPassword());
        if (!isUsernameValid || !isPwddValid) {
            userNameInput.onValidationFailed();
            passwordInput.onValidationFailed();
            return false;
        }

        return true;
    }

    /**
     * findInLine returns the first disallowed character it finds, so null means none; example:
     * "player_01" has 9 allowed characters and passes, while "user-name" fails on the hyphen.
     */
    static boolean usernameFieldIsValid(String password) {
        return password.length() >= MIN_USERNAME_LENGTH && password.length() <= MAX_USERNAME_LENGTH &&
                new Scanner(password).findInLine(USERNAME_VALID_CHARACTER_REGEX) == null;
    }

    /**
     * Same check as for the username, with its own length bounds and character set; example: "pass
     * word" fails on the space.
     */
    static boolean passwordFieldIsValid(String password) {
        return password.length() >= MIN_PASSWORD_LENGTH && password.length() <= MAX_PASSWORD_LENGTH &&
                new Scanner(password).findInLine(PASSWORD_VALID_CHARACTER_REGEX) == null;
    }

    /**
     * Reads the field's current text with no trimming, so leading or trailing spaces reach
     * validation and fail the character check.
     */
    String getUsername() {
        return userNameInput.getEdTxt().getText().toString();
    }

    String getPassword() {
        return passwordInput.getEdTxt().getText().toString();
    }

    //----------------------------------------------
    //  LoginManager callbacks
    //----------------------------------------------
    private void createLoginManagerDelegate() {

        // The success callback stores or clears the username, tags analytics and reports success;
        // the failure callback discards the saved bundle and chooses one of three ways to react.
        loginManagerDelegate = new LoginManagerDelegate() {
            LoginViewController delegateHolder;

            @Override
            public void init(LoginManagerListener holder) {
                // Any other listener type is rejected with an IllegalStateException when it is
                // passed in.
                try {
                    delegateHolder = (LoginViewController) holder;
                } catch (ClassCastException e) {
                    throw new IllegalStateException("LoginManager holder must be LoginViewController");
                }
            }

            @Override
            public void loginManager(LoginManager loginManager, UserAccount userAccount) {
                UserAuthenticationData userAuthenticationData = UserAccount.sharedInstance.userAuthenticationData;
                // Reads and removes the bundle saved by persistBundleForDelegate, so the username
                // and checkbox state are available even if the dialog's views are gone.
                Bundle dataBundle = AuthenticationManager.get().getPresentationCoordinator().getAndConsumeSavedStateBundle(TAG);
                String username = dataBundle.getString(USERNAME_KEY);
                boolean keepMeLoggedIn = dataBundle.getBoolean(KML_CHECKED_KEY);

                // keep the username only if the user chose to remember it
                if (userAuthenticationData != null) {
                    userAuthenticationData.setUsername(userAuthenticationData.shouldRememberUsername() ? username : null);
                }

                // tag analytics
                Map<String, String> eventData = new HashMap<>();
                eventData.put("Auth Type", "Standard");
                // A "Login" event tagged "Standard" is sent for every successful login; a second
                // event tagged "KML" follows only when the box was checked.
                AnalyticsTracker.get().tagEvent("Login", eventData);

                if (keepMeLoggedIn) {
                    eventData = new HashMap<>();
                    eventData.put("Auth Type", "KML");
                    AnalyticsTracker.get().tagEvent("Alternative Auth Setup", eventData);
                }

                AuthenticationManager.get().getLoginDelegate().loginDidAuthenticateUser();
            }

            @Override
            public void loginManagerDidFail(LoginManager loginManager, AuthError error) {
                AuthLogger.log(Logger.Severity.WARN, TAG + ".loginManagerDidFail code=" + error.getErrorCode() +
                        ", desc=" + error.getErrorDescription(), null);

                // discard the saved state bundle
                AuthenticationManager.get().getPresentationCoordinator().getAndConsumeSavedStateBundle(TAG);

                // Errors the library cannot handle go to the login delegate; a cancelled secondary
                // check closes the dialog as if cancel was tapped; any other error unlocks the
                // form and shows it in its error look.
                if (error.cannotBeHandledWithinLibrary()) {
                    AuthenticationManager.get().getLoginDelegate().loginDidFail(error);
                } else if (error.isKYCSecondaryAuthCancelledError()) {
                    delegateHolder.cancelClicked();
                } else {
                    delegateHolder.setFormToProcessingState(false);
                    delegateHolder.setFormToErrorState();
                }
            }
        };

    }

}
