/*
 * Drives a login through the network executor and, after the server accepts it, through optional
 * further-authentication pages. The URLs for those pages come from the login response or from
 * session errors. Each execute method stores the delegate, and the network callbacks hand
 * responses to a KYC response handler, which reports back through the listener methods. Those
 * methods refresh the allowed login methods for the user's country, then show notifications,
 * follow further-auth URLs or fetch the session. Every path ends in handleSessionCompleted or
 * finishWithLoginError, which tell the one stored delegate of success or failure.
 */
package com.calbeza.auth.session;

import android.net.Uri;

import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.error.AuthErrorCode;
import com.calbeza.auth.interfaces.ProductConfig;
import com.calbeza.auth.network.handlers.KYCLoginResponseHandler;
import com.calbeza.auth.network.requests.LoginRequest;
import com.calbeza.auth.network.response.LoginResponse;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.auth.user.UserAuthenticationData;

public final class FurtherAuthLoginManager implements LoginManager, KYCLoginResponseHandler.KYCLoginResponseListener, LoginRequest.Delegate {
    private AdditionalAuthManager additionalAuthManager;

    private ProductConfig configuration;

    private LoginManager.LoginManagerDelegate delegate;

    private KYCLoginResponseHandler loginResponseHandler;

    private AuthenticationMethods membersService;

    private AuthRequestExecutor networkManager;
    private MembersNotificationsHandler notificationsManager;

    private SessionRequestHandler sessionManager;

    private UserAuthenticationData userData;

    /**
     * Records the last further-auth page visited, so the next URL can be compared with it to end
     * the loop.
     */
    private Uri prevURL = null;

    @Override // com.calbeza.auth.session.LoginManager
    public final void executeFingerprintLoginRequest(String passcode, LoginManager.LoginManagerDelegate delegate) {
        this.delegate = delegate;
        String authToken = this.userData.getAuthToken();
        String deviceId = this.userData.getDeviceID();
        if (authToken != null && deviceId != null) {
            this.networkManager.executePinLoginRequest(passcode, "5", authToken, deviceId, this);
        }
    }

    @Override // com.calbeza.auth.session.LoginManager
    public final void executeKeepMeLoggedInReAuthenticationRequest(LoginManager.LoginManagerDelegate delegate) {
        this.delegate = delegate;
        String authToken = this.userData.getAuthToken();
        String deviceId = this.userData.getDeviceID();
        if (authToken != null && deviceId != null) {
            // Re-authenticates with the stored token alone. The same rule as the PIN login
            // applies: no token or no device id means no request and no callback.
            this.networkManager.executeKeepMeLoggedInReAuthenticationRequest(authToken, "3", deviceId, this);
        }
    }

    @Override // com.calbeza.auth.session.LoginManager
    public final void executeLoginRequest(String userName, String password, boolean keepMeLoggedIn, LoginManager.LoginManagerDelegate delegate) {
        this.delegate = delegate;
        // The keep-me-logged-in flag becomes "3" or "0". The device id is passed even if it is
        // null.
        this.networkManager.executeLoginRequest(userName, password, keepMeLoggedIn ? "3" : "0", this.userData.getDeviceID(), this);
    }

    @Override // com.calbeza.auth.session.LoginManager
    public final void executePinLoginRequest(String passcode, LoginManager.LoginManagerDelegate delegate) {
        this.delegate = delegate;
        String authToken = this.userData.getAuthToken();
        String deviceId = this.userData.getDeviceID();
        if (authToken != null && deviceId != null) {
            this.networkManager.executePinLoginRequest(passcode, "1", authToken, deviceId, this);
        }
    }

    @Override // com.calbeza.auth.session.LoginManager
    public final void executeSessionRequest(SessionRequestHandler.SessionCompletion handler) {
        this.sessionManager.executeSessionRequest(handler);
    }

    final void finishWithLoginError(final AuthError error) {
        // The shared account is cleared before any branch, so every failed login leaves it
        // unauthenticated.
        UserAccount.sharedInstance.reset();
        if (error.errorRequiresAuthenticationMethodsUpdate()) {
            String countryCode = this.membersService.getCountryCode();
            if (countryCode != null) {
                // Invalidating is needed because a valid cache for the same country would make the
                // update answer at once, without a new request. The delegate hears of the failure
                // only after the refreshed methods arrive.
                this.membersService.invalidate();
                updateMembersService(countryCode, new Completion() {
                    @Override // com.calbeza.auth.callbacks.Completion
                    public final void onComplete() {
                        if (FurtherAuthLoginManager.this.delegate != null) {
                            FurtherAuthLoginManager.this.delegate.loginManagerDidFail(FurtherAuthLoginManager.this, error);
                        }
                    }
                });
                return;
            }
            // Without a known country there is nothing to refresh, so the failure is reported at
            // once. This branch skips the auth-data reset below.
            if (this.delegate != null) {
                this.delegate.loginManagerDidFail(this, error);
            }
            return;
        }
        if (error.errorRequiresAuthenticationDataReset()) {
            this.userData.resetAuthenticationData();
        }
        if (this.delegate != null) {
            this.delegate.loginManagerDidFail(this, error);
        }
    }

    final String furtherAuthURLFromError(AuthError authError) {
        // Only the KYC secondary-auth error carries a URL. Its aux value is a path appended to the
        // base members URL, so a base B and a value /p give B/p. Any other error, or a null one,
        // gives null.
        if (authError != null && authError.getErrorCode() == AuthErrorCode.KYCSecondaryAuthRequiredError.getErrorCode()) {
            String furtherAuthURL = (String) authError.getAuxDataMap().get("secondaryAuthKYCURLKey");
            if (furtherAuthURL != null) {
                return this.configuration.getBaseMembersURL() + furtherAuthURL;
            }
        }
        return null;
    }

    // Keeps following further auth URLs until none is returned or the path repeats.
    final void handleAdditionalAuthentication(final String url, final SessionRequestHandler.SessionCompletion completion) {
        // The loop runs through nested callbacks. Each round shows one page and then a session
        // request, and that request's error may name the next page.
        this.additionalAuthManager.handleAdditionalAuthentication(url, new Completion() {
            @Override // com.calbeza.auth.callbacks.Completion
            public final void onComplete() {
                FurtherAuthLoginManager.this.executeSessionRequest(new SessionRequestHandler.SessionCompletion() {
                    @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                    public final void onComplete(UserAccount userAccount, AuthError error) {
                        String furtherAuthURL = FurtherAuthLoginManager.this.furtherAuthURLFromError(error);
                        Uri nextURL = null;
                        if (furtherAuthURL != null) {
                            nextURL = Uri.parse(furtherAuthURL);
                        }
                        // prevURL is set to the page just completed before it is compared with the
                        // next one.
                        FurtherAuthLoginManager.this.prevURL = Uri.parse(url);
                        // Stops when no next URL is given, or when it has the same path as the
                        // page just shown, such as /a named again after /a. Only paths are
                        // compared, so query strings do not count.
                        if (nextURL == null || nextURL.getPath().equals(FurtherAuthLoginManager.this.prevURL.getPath())) {
                            // The shared account decides the result, not the session result. If it
                            // is authenticated, the session error passes through; otherwise the
                            // cancelled error is reported.
                            if (UserAccount.sharedInstance.authenticated) {
                                completion.onComplete(UserAccount.sharedInstance, error);
                            } else {
                                completion.onComplete(UserAccount.sharedInstance, AuthError.kycSecondaryAuthCancelledError());
                            }
                        } else {
                            FurtherAuthLoginManager.this.handleAdditionalAuthentication(furtherAuthURL, completion);
                        }
                    }
                });
            }
        });
    }

    final void handleSessionCompleted(UserAccount userAccount, AuthError error) {
        // A missing error and the KYC secondary-auth error both count as no error. Success then
        // still requires an authenticated account; otherwise a not-authenticated error is raised.
        boolean hasError = (error == null || error.getErrorCode() == AuthErrorCode.KYCSecondaryAuthRequiredError.getErrorCode()) ? false : true;
        if (hasError) {
            finishWithLoginError(error);
        } else if (!userAccount.authenticated) {
            finishWithLoginError(AuthError.loginNotAuthenticatedError());
        } else {
            if (userAccount.customerID != null) {
                // The customer id is given to the analytics tracker before the delegate is told of
                // success.
                AnalyticsTracker.get().setCustomerID(userAccount.customerID);
            }
            if (this.delegate != null) {
                this.delegate.loginManager(this, userAccount);
            }
        }
    }

    @Override // com.calbeza.auth.session.LoginManager
    public final LoginManager init(AuthRequestExecutor networkMan, AuthenticationMethods methods, AdditionalAuthManager additionalAuth, SessionRequestHandler sessionManager, MembersNotificationsHandler notificationsManager, RealityCheckManager realityCheckManager, ProductConfig configuration) {
        this.networkManager = networkMan;
        this.membersService = methods;
        this.additionalAuthManager = additionalAuth;
        this.sessionManager = sessionManager;
        this.notificationsManager = notificationsManager;
        // The auth data is read from the shared account here, so later calls use the object that
        // was present when init ran.
        this.userData = UserAccount.sharedInstance.userAuthenticationData;
        this.loginResponseHandler = new KYCLoginResponseHandler(this.userData);
        this.configuration = configuration;
        return this;
    }

    @Override // com.calbeza.auth.network.requests.LoginRequest.Delegate
    public final void loginRequestCompletedSuccessfully(LoginResponse response) {
        this.loginResponseHandler.handleLoginResponse(response, this);
    }

    @Override // com.calbeza.auth.network.requests.LoginRequest.Delegate
    public final void loginRequestDidFail(AuthError error) {
        finishWithLoginError(error);
    }

    @Override // com.calbeza.auth.network.handlers.KYCLoginResponseHandler.KYCLoginResponseListener
    public final void loginResponseHandlerFailedWithError(AuthError error) {
        finishWithLoginError(error);
    }

    @Override // com.calbeza.auth.network.handlers.KYCLoginResponseHandler.KYCLoginResponseListener
    public final void loginResponseHandlerNotificationsRequired(String countryCode) {
        // The methods are refreshed before the notifications flow, so the keep-me-logged-in
        // downgrade is applied first.
        updateMembersService(countryCode, new Completion() {
            @Override // com.calbeza.auth.callbacks.Completion
            public final void onComplete() {
                FurtherAuthLoginManager.this.notificationsManager.handleMembersNotifications(new SessionRequestHandler.SessionCompletion() {
                    @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                    public final void onComplete(UserAccount userAccount, AuthError error) {
                        FurtherAuthLoginManager.this.handleSessionCompleted(userAccount, error);
                    }
                });
            }
        });
    }

    @Override // com.calbeza.auth.network.handlers.KYCLoginResponseHandler.KYCLoginResponseListener
    public final void loginResponseHandlerUserCompleted(String countryCode, final String further) {
        updateMembersService(countryCode, new Completion() {
            @Override // com.calbeza.auth.callbacks.Completion
            public final void onComplete() {
                // A further path from the response is expanded to a full members URL. Without one,
                // the session request may still ask for further auth through its error, which is
                // followed the same way.
                if (further != null) {
                    String url = FurtherAuthLoginManager.this.configuration.getCompleteMembersURL(further);
                    FurtherAuthLoginManager.this.handleAdditionalAuthentication(url, new SessionRequestHandler.SessionCompletion() {
                        @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                        public final void onComplete(UserAccount userAccount, AuthError error) {
                            FurtherAuthLoginManager.this.handleSessionCompleted(userAccount, error);
                        }
                    });
                } else {
                    FurtherAuthLoginManager.this.sessionManager.executeSessionRequest(new SessionRequestHandler.SessionCompletion() {
                        @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                        public final void onComplete(UserAccount userAccount, AuthError error) {
                            String furtherAuthURL = FurtherAuthLoginManager.this.furtherAuthURLFromError(error);
                            if (furtherAuthURL != null) {
                                FurtherAuthLoginManager.this.handleAdditionalAuthentication(furtherAuthURL, new SessionRequestHandler.SessionCompletion() {
                                    @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                                    public final void onComplete(UserAccount userAccount, AuthError error) {
                                        FurtherAuthLoginManager.this.handleSessionCompleted(userAccount, error);
                                    }
                                });
                            } else {
                                FurtherAuthLoginManager.this.handleSessionCompleted(userAccount, error);
                            }
                        }
                    });
                }
            }
        });
    }

    public final void setDelegate(LoginManager.LoginManagerDelegate l) {
        this.delegate = l;
    }

    /**
     * Replaces the handler created in init. A later init call overwrites it again.
     */
    final void setLoginResponseHandler(KYCLoginResponseHandler loginResponseHandler) {
        this.loginResponseHandler = loginResponseHandler;
    }

    /**
     * Replaces the session handler given to init. A later init call overwrites it again.
     */
    final void setSessionRequestManager(SessionRequestHandler sessionRequestManager) {
        this.sessionManager = sessionRequestManager;
    }

    // The completion runs once the methods request has finished.
    final void updateMembersService(String countryCode, final Completion completion) {
        this.membersService.updateAuthenticationMethods(countryCode, new AuthenticationMethods.CompletionBlock() {
            @Override // com.calbeza.auth.session.AuthenticationMethods.CompletionBlock
            public final void completion(AuthenticationMethods method) {
                // Drops to Standard when keep-me-logged-in is enabled but the country no longer
                // allows it. This runs before the completion.
                if (FurtherAuthLoginManager.this.userData.isKeepMeLoggedInEnabled() && !method.isKeepMeLoggedInAuthenticationAllowed()) {
                    FurtherAuthLoginManager.this.userData.setCurrentState(UserAuthenticationData.UserAuthenticationState.Standard);
                }
                completion.onComplete();
            }
        });
    }
}
