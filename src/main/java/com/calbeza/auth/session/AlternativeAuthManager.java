package com.calbeza.auth.session;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.factory.ViewControllerFactory;
import com.calbeza.auth.network.response.AlternativeAuthResponse;
import com.calbeza.auth.network.handlers.AlternativeAuthSetupHandler;
import com.calbeza.auth.network.requests.AlternativeAuthSetupRequest;
import com.calbeza.auth.ui.viewcontrollers.LoadingViewController;
import com.calbeza.auth.ui.viewcontrollers.ModalViewControllerManager;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.auth.user.UserAuthenticationData;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up an alternative login method. When the current token is an alternative one, that token is
 * reverted first. Acts as both the setup request's delegate and the response handler's listener,
 * and forwards each outcome to the Delegate given to setupAlternativeAuth.
 */
public final class AlternativeAuthManager
        implements AlternativeAuthSetupHandler.AlternativeAuthSetupListener,
                   AlternativeAuthSetupRequest.Delegate {

    // dependencies
    private AuthRequestExecutor networkManager;
    private AuthTokenReverter revertAuthTokenManager;
    private ModalViewControllerManager presentationCoordinator;
    private ViewControllerFactory viewControllerFactory;

    // dependencies initialised from within this class
    private PinValidator pinValidationManager;
    private AlternativeAuthSetupHandler responseHandler;

    /**
     * Replaced on every setupAlternativeAuth call, so only the most recent caller hears the
     * outcome of a request still in flight.
     */
    private Delegate delegate;

    public interface PinValidationCallback {

        void complete(boolean isValid, AuthError error);
    }

    public interface Delegate {

        void authSetupManagerDidComplete(AlternativeAuthManager alternativeAuthManager);

        void authSetupManagerDidFail(AuthError error);
    }

    @Override
    public void alternativeAuthSetupRequestCompleted(AlternativeAuthResponse response) {

        // The handler gets this instance as its listener. The analytics event is tagged only after
        // the handler returns, and only when the response carries an auth type.
        responseHandler.handleResponse(response, this);

        if (response.getAuthType() != null) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("Auth Type", response.getAuthType());

            AnalyticsTracker.get().tagEvent("Alternative Auth Setup", eventParams);
        }
    }

    @Override
    public void alternativeAuthSetupResponseCompleted() {

        if (delegate != null)
            delegate.authSetupManagerDidComplete(this);
    }

    @Override
    public void alternativeAuthSetupResponseCompletedWithError(AuthError error) {

        if (delegate != null)
            delegate.authSetupManagerDidFail(error);
    }

    @Override
    public void alternativeAuthSetupRequestDidFail(AuthError error) {

        if (delegate != null)
            delegate.authSetupManagerDidFail(error);
    }

    /**
     * Runs the specified completion with the result of an attempt to call
     * {@link AuthTokenReverter#revertAuthToken(AuthTokenReverter.RevertCompletion)}
     * iff the current user account has an alternative auth token. If the
     * current user account doesn't have an alternative auth token, runs the
     * completion with a {@code null} error.
     *
     * @param completion the completion to be run with the result of the revert
     * token request.
     */
    void checkIfAlternativeToken(final TokenRevertCompletion completion) {

        boolean isAlternativeToken =
                UserAccount.sharedInstance.userAuthenticationData.isAlternativeToken();

        // Only the error is passed on. The reverted flag is dropped, so a null error cannot tell a
        // successful revert from no revert being needed.
        if (isAlternativeToken) {
            revertAuthTokenManager.revertAuthToken(new AuthTokenReverter.RevertCompletion() {
                @Override
                public void complete(boolean reverted, AuthError error) {
                    completion.complete(error);
                }
            });

        } else {
            // With no revert needed, the completion runs at once on the caller's thread.
            completion.complete(null);
        }
    }

    /**
     * Executes an instance of {@link com.calbeza.auth.network.requests.AlternativeAuthSetupRequest}
     * with the specified details, using this instance as its delegate.
     *
     * @param pin the user pin to be used for this request.
     * @param authType the authentication type to be used for this request.
     * @param authToken the authentication token to be used for this request.
     * @param deviceID the device identifier to be used for this request.
     */
    void executeAlternativeAuthSetupRequest(String pin, String authType, String authToken,
                                            String deviceID) {

        networkManager.executeAuthSetupRequest(pin, authType, authToken, deviceID, this);
    }

    public AlternativeAuthManager init(AuthRequestExecutor networkManager,
                                       AuthTokenReverter revertAuthTokenManager,
                                       ModalViewControllerManager presentationCoordinator,
                                       ViewControllerFactory viewControllerFactory) {

        this.networkManager = networkManager;
        this.revertAuthTokenManager = revertAuthTokenManager;
        this.presentationCoordinator = presentationCoordinator;
        this.viewControllerFactory = viewControllerFactory;

        // Built from the same executor, so validatePin and requestPinRules both need init to have
        // run first.
        this.pinValidationManager = new PinValidator(networkManager);
        this.responseHandler = new AlternativeAuthSetupHandler();

        return this;
    }

    /**
     * Requests pin rules.
     */
    public void requestPinRules() {

        TokenRevertCompletion completion = new TokenRevertCompletion() {
            @Override
            public void complete(AuthError error) {
                // Pin rules are requested whatever the revert outcome, because the error is never
                // checked here.
                pinValidationManager.requestPinRules();
            }
        };

        checkIfAlternativeToken(completion);
    }

    /**
     * Sets up alternative authentication with the specified details. Does
     * nothing iff the current user account doesn't have a non-null auth token
     * and device id.
     *
     * @param pin the user pin to be used for setup.
     * @param authType the authentication type to be used for setup, e.g.
     * "Fingerprint".
     * @param showSpinner whether to display the "Enabling ..." loading screen
     * before setup starts.
     * @param delegate the {@link Delegate} whose methods should be run as the
     * setup process continues and completes.
     */
    public void setupAlternativeAuth(String pin, final String authType, boolean showSpinner,
                                     final Delegate delegate) {

        this.delegate = delegate;

        UserAuthenticationData data = UserAccount.sharedInstance.userAuthenticationData;

        final String authToken = data.getAuthToken();
        final String deviceID = data.getDeviceID();

        // If either value is missing the method returns without calling the delegate at all, so
        // the caller gets neither success nor failure.
        if (authToken != null && deviceID != null) {
            final TokenRevertCompletion revertTokenCompletion = new TokenRevertCompletion() {
                @Override
                public void complete(AuthError error) {
                    // A revert failure goes to the delegate passed to this call, and the setup
                    // request is skipped.
                    if (error != null) {
                        delegate.authSetupManagerDidFail(error);
                    } else {
                        executeAlternativeAuthSetupRequest(pin, authType, authToken, deviceID);
                    }
                }
            };

            if (showSpinner) {

                // Any auth type other than exactly "Fingerprint" gets the passcode text.
                int id = "Fingerprint".equals(authType) ? AuthResources.StringIds.auth_enabling_fingerprint
                                                        : AuthResources.StringIds.auth_enabling_passcode;

                LoadingViewController loadingViewController = viewControllerFactory.loadingViewController(id);

                // The revert and the setup request start only after the loading screen has been
                // presented.
                presentationCoordinator.presentModalViewController(loadingViewController,
                        new Completion() {
                            @Override
                            public void onComplete() {
                                checkIfAlternativeToken(revertTokenCompletion);
                            }
                });

            } else {
                checkIfAlternativeToken(revertTokenCompletion);
            }
        }
    }

    public void validatePin(String pin, PinValidationCallback callback) {

        pinValidationManager.validatePin(pin, callback);
    }

    /**
     * Represents a type that handles the revert of an authentication token
     * before an alternative authentication action can be undertaken.
     */
    interface TokenRevertCompletion {

        /**
         * Runs the completion.
         *
         * @param error possible {@link AuthError} that has occurred in the
         * process of reverting the token.
         */
        void complete(AuthError error);
    }
}
