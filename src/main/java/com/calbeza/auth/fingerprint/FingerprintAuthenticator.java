/*
 * Checks whether fingerprint login can work on this device and runs both the setup and login flows
 * that use it. Availability needs a secure lock screen, fingerprint hardware, an enrolled finger
 * and, from Android M, an AES/CBC keystore key usable only after user authentication, wrapped in a
 * cipher for a CryptoObject. Setup offers the feature, generates a random pin with PinCipher,
 * registers it through AlternativeAuthManager and reports through a stored
 * FingerprintSetupCallback. Login takes the code from the fingerprint view, runs LoginManager's
 * fingerprint request and reports to AuthenticationManager's login listener. init must run first,
 * since it sets the static managers the static helpers read.
 */
package com.calbeza.auth.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.calbeza.auth.AuthLogger;
import com.calbeza.auth.AuthResources;
import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.error.AuthErrorCode;
import com.calbeza.auth.factory.ViewControllerFactory;
import com.calbeza.auth.helper.PinCipher;
import com.calbeza.auth.interfaces.Logger;
import com.calbeza.auth.session.AlternativeAuthManager;
import com.calbeza.auth.session.AnalyticsTracker;
import com.calbeza.auth.session.LoginManager;
import com.calbeza.auth.ui.viewcontrollers.AlertViewController;
import com.calbeza.auth.ui.viewcontrollers.ConfirmationAlertController;
import com.calbeza.auth.ui.viewcontrollers.FingerprintViewController;
import com.calbeza.auth.ui.viewcontrollers.ImageAlertViewController;
import com.calbeza.auth.ui.viewcontrollers.login.LoginListener;
import com.calbeza.auth.ui.viewcontrollers.ModalViewControllerManager;
import com.calbeza.auth.user.UserAccount;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Fingerprint Authentication Flow
 * <ol>
 *  <li>{@link #offerFingerprintSetup(FingerprintSetupCallback)}</li>
 *--- yes ---
 *  <li>{@link #generatePasscode(boolean, boolean, FingerprintSetupCallback)}</li>
 *  <li>{@link #setupFingerprint(StringBuffer, boolean)}</li>
 *      <ul>
 *          <li>{@link #authSetupManagerDidFail(AuthError)}</li>
 *              <ul>
 *                  <li>if error code equals PinSetupValidationError then retry once</li>
 *                  <li>else present the setup failed alert</li>
 *              </ul>
 *          <li>{@link #authSetupManagerDidComplete(AlternativeAuthManager)}</li>
 *      </ul>
 *  </li>
 *  <li>{@link #complete(boolean)}</li>
 *-----------
 *  <li>{@link #getOfferFingerprintCompleteListener(FingerprintSetupCallback)}</li>
 *--- no ---
 *  <li>{@code callback.onComplete}</li>
 *-----------
 *---------------
 *  <li>{@link #fingerprintViewControllerDidComplete(StringBuffer)}</li>
 *  <li>{@link #loginManager(LoginManager, UserAccount)}</li>
 * </ol>
 */
public class FingerprintAuthenticator implements AlternativeAuthManager.Delegate,
        LoginManager.LoginManagerDelegate,
        FingerprintViewController.FingerprintViewControllerListener {

    private static final String TAG = FingerprintAuthenticator.class.getSimpleName();

    /**
     * Static and set by init, as is keyguardManager, so isFingerprintAuthAvailable and
     * authenticate need init to have run on some instance before they are called.
     */
    private static FingerprintManagerCompat fingerprintManagerCompat;

    /**
     * When true, a successful setup shows the success alert before completing; it is reset after
     * each setup outcome.
     */
    protected boolean showEnabledAlert;
    /**
     * Allows exactly one retry after a PinSetupValidationError. It is set when the retry starts
     * and cleared on any final success or failure.
     */
    private boolean retryingAuthSetup;

    private ModalViewControllerManager presentationCoordinator;
    private ViewControllerFactory viewControllerFactory;
    private LoginManager loginManager;
    private AlternativeAuthManager setupManager;
    private boolean canUseKeyStore;

    /**
     * Held across the asynchronous setup steps and cleared after complete invokes it once, so a
     * later complete reports nothing.
     */
    FingerprintSetupCallback fingerprintSetupCompletion;

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static KeyguardManager keyguardManager;

    /**
     * Alias under which generateKey creates the key and initCipher loads it; both must use the
     * same name.
     */
    private static final String KEY_NAME = "b365_key";

    private static boolean canGenerateKey() {
        return generateKey(provideKeyStore(), provideKeyGenerator());
    }

    private static boolean canInitCipher() {
        return initCipher() != null;
    }

    private static boolean canProvideCipher() {
        return provideCipher() != null;
    }

    private static boolean canProvideKeyGenerator() {
        return provideKeyGenerator() != null;
    }

    private static boolean canProvideKeyStore() {
        return provideKeyStore() != null;
    }

    private boolean canUseKeyStore() {
        // The SDK check comes first because KeyGenParameterSpec needs Android M. The && chain
        // stops at the first false, so a key is generated only when all earlier checks pass, and
        // the cipher is then initialised with that fresh key.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                isFingerprintAuthAvailable() &&
                canProvideKeyStore() &&
                canProvideKeyGenerator() &&
                canProvideCipher() &&
                canGenerateKey() && canInitCipher();
    }

    private static boolean generateKey(KeyStore keyStore, KeyGenerator keyGenerator) {
        boolean success = true;
        try {
            // The Android keystore must be loaded, with no input stream, before keys can be made
            // or read.
            keyStore.load(null);
            // The key serves encryption and decryption with CBC and PKCS7 padding, matching the
            // transformation in provideCipher, and cannot be used until the user authenticates.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException | NullPointerException exc) {
            success = false;
            AuthLogger.log(Logger.Severity.ERROR, "Failed to initialize the key generator", exc);
        } catch (Throwable throwable) {
            success = false;
        }
        return success;
    }

    private static FingerprintManagerCompat.CryptoObject getCryptoObject() {
        Cipher cipher;
        FingerprintManagerCompat.CryptoObject decryptedObj = null;
        // When fingerprint auth is available, this generates the key again on each call before
        // initialising a cipher with it; any failed step leaves the result null.
        if (isFingerprintAuthAvailable() && canGenerateKey()) {
            cipher = initCipher();
            if (cipher != null) {
                decryptedObj = new FingerprintManagerCompat.CryptoObject(cipher);
            }
        }
        return decryptedObj;
    }

    private static Cipher initCipher() {
        KeyStore keyStore = provideKeyStore();
        Cipher cipher = provideCipher();

        try {
            keyStore.load(null);
            // Loads the key by alias with no password. Any failure, including a null store or
            // cipher from the provider methods, makes the method return null.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException | NullPointerException exception) {
            cipher = null;
            AuthLogger.log(Logger.Severity.ERROR, "Failed to init Cipher", exception);
        } catch (Throwable throwable) {
            cipher = null;
        }

        return cipher;
    }

    public static boolean isFingerprintAuthAvailable() {
        // All three must hold: a secure lock screen, detected hardware and at least one enrolled
        // fingerprint.
        return keyguardManager.isKeyguardSecure() && fingerprintManagerCompat.isHardwareDetected() && fingerprintManagerCompat.hasEnrolledFingerprints();
    }

    /**
     * Dismisses the current modal first and tells the login listener only once the dismissal
     * completes; loginDidFail below follows the same order.
     */
    private void loginDidCancel() {
        presentationCoordinator.dismissCurrentlyPresentedModalController(new Completion() {
            @Override
            public void onComplete() {
                getLoginDelegate().loginDidCancel();
            }
        });
    }

    private void loginDidFail() {
        presentationCoordinator.dismissCurrentlyPresentedModalController(new Completion() {
            @Override
            public void onComplete() {
                getLoginDelegate().loginDidFail(AuthError.loginNotAuthenticatedError());
            }
        });
    }

    /**
     * Passes a null CryptoObject when key setup fails, with flags 0 and no handler; the outcome
     * arrives through the callback.
     */
    public static void authenticate(CancellationSignal cancelToken, final FingerprintManagerCompat.AuthenticationCallback callback) {
        FingerprintManagerCompat.CryptoObject cryptoObject = getCryptoObject();

        fingerprintManagerCompat.authenticate(cryptoObject, 0, cancelToken, callback, null);
    }

    private void presentFingerprintEnabledAlert() {
        ImageAlertViewController alertViewController = viewControllerFactory.fingerprintSetupSuccessViewController(new Completion() {
            @Override
            public void onComplete() {
                complete(true);
            }
        });

        presentationCoordinator.presentModalViewController(alertViewController);
    }

    private void presentFingerprintSetupFailedAlert() {
        AlertViewController alertViewController = viewControllerFactory.fingerprintSetupFailedViewController(new Completion() {
            @Override
            public void onComplete() {
                complete(false);
            }
        });

        presentationCoordinator.presentModalViewController(alertViewController);
    }

    private static Cipher provideCipher() {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException exception) {
            AuthLogger.log(Logger.Severity.ERROR, "Failed to get Cipher", exception);
        } catch (Throwable throwable) {
        }
        return cipher;
    }

    private static KeyGenerator provideKeyGenerator() {
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        } catch (NoSuchAlgorithmException | NoSuchProviderException exc) {
            AuthLogger.log(Logger.Severity.WARN, "Failed to get an instance of KeyGenerator", exc);
        } catch (Throwable throwable) {
        }
        return keyGenerator;
    }

    private static KeyStore provideKeyStore() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        } catch (KeyStoreException exc) {
            AuthLogger.log(Logger.Severity.WARN, "Failed to get an instance of KeyStore", exc);
        } catch (Throwable throwable) {
        }
        return keyStore;
    }

    private void setupFingerprint(StringBuffer generatedKey, boolean allowRememberMe) {
        setupManager.setupAlternativeAuth(generatedKey.toString(), "Fingerprint", allowRememberMe, this);
    }

    @Override
    public void authSetupManagerDidComplete(AlternativeAuthManager alternativeAuthManager) {
        // After registration succeeds, this either shows the success alert, whose completion calls
        // complete(true), or dismisses the current modal and completes with true directly.
        if (showEnabledAlert) {
            presentFingerprintEnabledAlert();
        } else {
            presentationCoordinator.dismissCurrentlyPresentedModalController(new Completion() {
                @Override
                public void onComplete() {
                    complete(true);
                }
            });
        }
        // The flags are cleared right away; complete receives its result as an argument, so the
        // pending completions do not read them.
        retryingAuthSetup = false;
        showEnabledAlert = false;
    }

    @Override
    public void authSetupManagerDidFail(AuthError authError) {
        // Example: a first PinSetupValidationError sets retryingAuthSetup and generates a new pin.
        // A second one finds the flag set and falls through to the failed alert, which completes
        // with false. The retry passes false for remember-me and keeps the alert setting.
        if (authError.getErrorCode() == AuthErrorCode.PinSetupValidationError.getErrorCode() && !retryingAuthSetup) {
            retryingAuthSetup = true;
            AuthLogger.log(Logger.Severity.WARN, "Fingerprint setup attempt failed remote pin validation, will retry.", null);
            generatePasscode(false, showEnabledAlert, fingerprintSetupCompletion);
            return;
        }

        retryingAuthSetup = false;
        showEnabledAlert = false;
        presentFingerprintSetupFailedAlert();
    }

    public boolean canEnableFingerprintAuthentication() {
        // Rechecks hardware and enrolment now, but uses the keystore result cached by init and
        // does not check the lock screen again.
        return fingerprintManagerCompat.isHardwareDetected()
                && fingerprintManagerCompat.hasEnrolledFingerprints()
                && canUseKeyStore;
    }

    void complete(final boolean successful) {
        // Dismisses the current modal before reporting. The callback is cleared after its single
        // use, so repeated completes are ignored.
        presentationCoordinator.dismissCurrentlyPresentedModalController(new Completion() {
            @Override
            public void onComplete() {
                if (fingerprintSetupCompletion != null) {
                    fingerprintSetupCompletion.onComplete(successful);
                    fingerprintSetupCompletion = null;
                }
            }
        });
    }

    public void enableFingerprintAuthentication(FingerprintSetupCallback completion) {
        // Registers as remember-me and skips the success alert, so a success completes right after
        // the modal is dismissed.
        generatePasscode(true, false, completion);
    }

    @Override
    public void fingerprintViewControllerDidCancel() {
        getLoginDelegate().loginDidRequestFallback();
    }

    @Override
    public void fingerprintViewControllerDidComplete(StringBuffer cryptoCode) {
        if (cryptoCode != null) {
            // Shows a loading view while the fingerprint login request runs; the result returns to
            // this object through loginManager or loginManagerDidFail.
            presentationCoordinator.presentModalViewController(viewControllerFactory.loadingViewController(AuthResources.StringIds.auth_login));
            loginManager.executeFingerprintLoginRequest(cryptoCode.toString(), this);
        } else {
            // A null code is handled like a failed login: the error reaches the last branch of
            // loginManagerDidFail, which dismisses the modal and reports not authenticated.
            loginManagerDidFail(loginManager, AuthError.loginNotAuthenticatedError());
        }
    }

    @Override
    public void fingerprintViewControllerDidFail(int errorCode) {
        // A cancelled scan reports nothing. Lockout maps to the fingerprint-unsuccessful error and
        // every other code to not authenticated, and none of these branches dismisses the modal.
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                getLoginDelegate().loginDidFail(AuthError.fingerprintLoginUnsuccessfulError());
                break;
            default:
                getLoginDelegate().loginDidFail(AuthError.loginNotAuthenticatedError());
                break;
        }
    }

    /**
     * The callback and alert flag are stored first so that a retry and complete can reuse them. An
     * invalid pin shows the failed alert and completes with false. After a setup call fails, the
     * same alert also reports false.
     */
    public void generatePasscode(boolean asRememberMe, boolean showAlert, FingerprintSetupCallback completion) {
        fingerprintSetupCompletion = completion;
        showEnabledAlert = showAlert;
        // A new PinCipher generates each pin. Only a pin it accepts is sent for registration;
        // otherwise the failed alert is shown and its completion reports false.
        PinCipher pinCipher = new PinCipher();
        StringBuffer generatedPin = pinCipher.generatePin();
        if (pinCipher.isPinValid(generatedPin)) {
            setupFingerprint(generatedPin, asRememberMe);
        } else {
            AlertViewController alertController = viewControllerFactory.fingerprintSetupFailedViewController(new Completion() {
                @Override
                public void onComplete() {
                    complete(false);
                }
            });
            AuthLogger.log(Logger.Severity.WARN, "Fingerprint setup failed to generate random pin.", null);
            presentationCoordinator.presentModalViewController(alertController);
        }
    }

    LoginListener getLoginDelegate() {
        // Looked up on each call rather than kept, so it follows whatever listener
        // AuthenticationManager holds at that moment.
        return AuthenticationManager.get().getLoginDelegate();
    }

    ConfirmationAlertController.ConfirmListener getOfferFingerprintCompleteListener(final FingerprintSetupCallback completion) {
        return new ConfirmationAlertController.ConfirmListener() {
            @Override
            public void onConfirm(final Boolean confirmed) {
                // Accepting sets up as remember-me with the success alert. Declining counts one
                // more offer, dismisses the prompt and reports false.
                if (confirmed) {
                    generatePasscode(true, true, completion);
                } else {
                    UserAccount.sharedInstance.userAuthenticationData.incrementTimesTouchOffered();
                    presentationCoordinator.dismissCurrentlyPresentedModalController(new Completion() {
                        @Override
                        public void onComplete() {
                            completion.onComplete(false);
                        }
                    });
                }
            }
        };
    }

    public FingerprintAuthenticator init(LoginManager loginManager, AlternativeAuthManager setupManager,
                                         ModalViewControllerManager presentationCoordinator, ViewControllerFactory viewControllerFactory) {
        this.loginManager = loginManager;
        this.setupManager = setupManager;
        this.presentationCoordinator = presentationCoordinator;
        this.viewControllerFactory = viewControllerFactory;
        // The static managers come from the application context. The keystore check runs once
        // here, generating the key as a side effect, so canEnableFingerprintAuthentication can
        // reuse its result.
        Context context = AuthenticationManager.get().getApplicationContext();
        fingerprintManagerCompat = FingerprintManagerCompat.from(context);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        canUseKeyStore = canUseKeyStore();
        return this;
    }

    @Override
    public void init(LoginManager.LoginManagerDelegate.LoginManagerListener loginManagerListener) {
    }

    @Override
    public void loginManager(LoginManager loginManager, UserAccount clientUser) {
        // Tags a Login analytics event with Auth Type set to Fingerprint before telling the login
        // listener that the user is authenticated.
        Map<String, String> exports = new HashMap<String, String>();
        exports.put("Auth Type", "Fingerprint");
        AnalyticsTracker.get().tagEvent("Login", exports);
        getLoginDelegate().loginDidAuthenticateUser();
    }

    @Override
    public void loginManagerDidFail(LoginManager loginManager, AuthError authError) {
        AuthLogger.log(Logger.Severity.WARN,TAG + ".loginManagerDidFail code=" + authError.getErrorCode()
                + ", desc=" + authError.getErrorDescription(), null);
        // NoPinSetError reports the fingerprint-unsuccessful error without dismissing the modal. A
        // cancelled secondary KYC step dismisses and reports a cancel, and any other error
        // dismisses and reports not authenticated.
        if (authError.getErrorCode() == AuthErrorCode.NoPinSetError.getErrorCode()) {
            getLoginDelegate().loginDidFail(AuthError.fingerprintLoginUnsuccessfulError());
        } else if (authError.getErrorCode() == AuthErrorCode.KYCSecondaryAuthCancelledError.getErrorCode()) {
            loginDidCancel();
        } else {
            loginDidFail();
        }
    }

    public void offerFingerprintSetup(FingerprintSetupCallback completion) {
        // True once the user has been offered fingerprint login three or more times; for example,
        // a count of 3 gives true and a count of 2 gives false. Each decline in the offer listener
        // raises the count.
        boolean dontShowAgainAfterOneMoreOccurrence = UserAccount.sharedInstance.userAuthenticationData.getTimesTouchAuthOffered() >= 3;
        ConfirmationAlertController offerFingerprintSetupController = viewControllerFactory.offerFingerprintAlertViewController(
                dontShowAgainAfterOneMoreOccurrence,
                getOfferFingerprintCompleteListener(completion));
        presentationCoordinator.presentModalViewController(offerFingerprintSetupController);
    }

    public interface FingerprintSetupCallback {
        /**
         * Receives true only from the complete(true) calls after a successful registration; setup
         * failures, declines and invalid pins deliver false.
         */
        void onComplete(boolean successful);
    }

}
