/*
 * Runs a fingerprint login dialog. A handler created with the view reports sensor results through
 * callbacks, and the dialog turns them into calls on the static delegate. A successful read hands
 * the delegate the PIN from the static authenticationData. Each failed read raises a counter,
 * switches the labels to a retry prompt and shakes the header; the third failure, or any handler
 * error, is passed on as a failure code instead. The counter is saved in the instance bundle and
 * read back in onViewCreated to choose the labels, and the host must set the shared static
 * delegate and authenticationData before results arrive.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.session.LoginManager;
import com.calbeza.auth.user.UserAuthenticationData;
import com.calbeza.bet365BingoApp.R;

public class
FingerprintViewController extends BaseDialogFragment implements LoginManager.LoginManagerDelegate.LoginManagerListener
{
    /**
     * Bundle key under which loginAttempts is saved and restored.
     */
    private static final String LOGIN_ATTEMPTS = "loginAttempts";

    /**
     * Number of failed reads at which onFailed stops offering a retry: with 3, the first and
     * second failures show the retry prompt and the third calls fingerprintAuthUnavailable.
     */
    private static final int MAX_LOGIN_ATTEMPTS = 3;

    @BindView(R.id.btnAction)
    Button actionButton;
    @BindView(R.id.txtView_header)
    TextView textLabel;

    /**
     * Created in onCreateView and null before that, which is why onPause and onResume check it.
     */
    private FingerprintAuthHandler fingerprintUiHelper;

    /**
     * Failed reads since the last success or cancel; any non-zero value makes onViewCreated show
     * the retry labels.
     */
    private int loginAttempts = 0;

    public interface FingerprintViewControllerListener
    {
        void fingerprintViewControllerDidCancel();

        void fingerprintViewControllerDidComplete(StringBuffer pin);

        void fingerprintViewControllerDidFail(int errorCode);
    }

    /**
     * Static, so one listener is shared by every instance and must be set by the host; each
     * callback checks it for null.
     */
    public static FingerprintViewControllerListener delegate;

    public static UserAuthenticationData authenticationData;

    @Override
    protected int getLayoutRes()
    {
        return AuthResources.layout.auth_fingerprint_login;
    }

    /**
     * Ties the action button's enabled state to cancelability, so actionButton must already be
     * bound when this is called.
     */
    @Override
    public void setCancelable(boolean cancelable)
    {
        super.setCancelable(cancelable);

        actionButton.setEnabled(cancelable);
    }

    @OnClick(R.id.btnAction)
    public void onClickButtonAction()
    {
        cancelButtonTapped();
    }

    /**
     * Clears the failure count so a later dialog starts with the first-use labels, then tells the
     * delegate.
     */
    private void cancelButtonTapped()
    {
        loginAttempts = 0;

        if (delegate != null)
            delegate.fingerprintViewControllerDidCancel();
    }

    /**
     * Dismissing by back press or outside tap is handled exactly like tapping the action button.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);

        cancelButtonTapped();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The handler is built here so its callbacks can reach this dialog's state; its lifecycle
        // is then driven from onPause and onResume.
        fingerprintUiHelper = new FingerprintAuthHandler(new FingerprintAuthHandler.FingerprintAuthCallback() {
            @Override
            public void onAuthenticated(FingerprintManagerCompat.AuthenticationResult result) {

                loginAttempts = 0;

                // Without authentication data no PIN is delivered and the delegate hears nothing
                // about the success.
                if (delegate != null && authenticationData != null)
                    delegate.fingerprintViewControllerDidComplete(authenticationData.getGeneratedPin());
            }

            // Help messages from the sensor are ignored, so the labels stay as they are.
            @Override
            public void onHelp(int helpMsgId, CharSequence helpString) {

            }

            @Override
            public void onFailed() {
                loginAttempts++;
                // Too many failed attempts are reported as an unavailable fingerprint with error code 7.
                if (loginAttempts >= MAX_LOGIN_ATTEMPTS)
                    fingerprintAuthUnavailable(7);
                else
                    fingerprintAuthFailed();
            }

            @Override
            public void onError(int errMsgId, CharSequence errString) {
                // Errors skip the retry count and go straight to the delegate with the handler's
                // own code.
                fingerprintAuthUnavailable(errMsgId);
            }
        });

        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (fingerprintUiHelper != null)
            fingerprintUiHelper.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Resumes the handler each time the dialog returns to the foreground, matching the pause
        // in onPause.
        if (fingerprintUiHelper != null)
            fingerprintUiHelper.onResume();
    }

    /**
     * The null checks skip the update while views are unbound, and the shake runs only when a
     * context is attached.
     */
    private void fingerprintAuthFailed()
    {
        if (textLabel != null && actionButton != null)
        {
            textLabel.setText(AuthResources.string.auth_Please_try_again);
            actionButton.setText(AuthResources.string.auth_Log_in_with_password);

            Context context = getContext();
            if (context != null) {
                Animation shake = AnimationUtils.loadAnimation(context, AuthResources.anim.auth_shake);
                textLabel.startAnimation(shake);
            }
        }
    }

    private void fingerprintAuthUnavailable(int errMsgId)
    {
        if (delegate != null)
            delegate.fingerprintViewControllerDidFail(errMsgId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saving the count lets a recreated dialog keep its retry labels and its progress toward
        // MAX_LOGIN_ATTEMPTS.
        outState.putInt(LOGIN_ATTEMPTS, loginAttempts);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Restore members if available.
        if (savedInstanceState != null)
            loginAttempts = savedInstanceState.getInt(LOGIN_ATTEMPTS, 0);

        // For example, after one failure and a rotation the count is 1, so the retry text and
        // password-login button show; at 0 the first-use prompt and cancel label show.
        if (loginAttempts != 0)
        {
            textLabel.setText(AuthResources.string.auth_Please_try_again);
            actionButton.setText(AuthResources.string.auth_Log_in_with_password);
        }
        else
        {
            textLabel.setText(AuthResources.string.auth_Use_your_fingerprint_to_log_in);
            actionButton.setText(AuthResources.string.auth_login_cancel);
        }
    }
}
