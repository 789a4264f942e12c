/*
 * Runs a login through the network executor and passes the response to a login response handler,
 * which reports back through the listener methods. Those methods refresh the allowed login methods
 * for the user's country. Depending on flags in the response, they then run a fixed secondary-auth
 * page zero, one or two times, or just fetch the session. Every path ends in
 * handleSessionCompleted or finishWithLoginError, which notify the one stored delegate. Each
 * execute call replaces that delegate.
 */
package com.calbeza.auth.session;

import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.error.AuthErrorCode;
import com.calbeza.auth.interfaces.ProductConfig;
import com.calbeza.auth.network.handlers.LoginResponseHandler;
import com.calbeza.auth.network.requests.LoginRequest;
import com.calbeza.auth.network.response.LoginResponse;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.auth.user.UserAuthenticationData;

public final class StandardLoginManager implements LoginManager, LoginResponseHandler.LoginResponseListener, LoginRequest.Delegate {
    private AdditionalAuthManager additionalAuthManager;
    private ProductConfig configuration;
    private LoginManager.LoginManagerDelegate delegate;
    private LoginResponseHandler loginResponseHandler;
    private AuthenticationMethods membersService;
    private AuthRequestExecutor networkManager;
    private MembersNotificationsHandler notificationsManager;
    private SessionRequestHandler sessionManager;
    private UserAuthenticationData userData;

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
            // Re-authenticates with the stored token alone. The same missing-value rule applies:
            // no token or no device id means no request and no callback.
            this.networkManager.executeKeepMeLoggedInReAuthenticationRequest(authToken, "3", deviceId, this);
        }
    }

    @Override // com.calbeza.auth.session.LoginManager
    public final void executeLoginRequest(String userName, String password, boolean keepMeLoggedIn, LoginManager.LoginManagerDelegate delegate) {
        this.delegate = delegate;
        // keepMeLoggedIn maps to "3", otherwise "0". The device id is passed even if it is null.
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
        // Clearing the account first leaves it unauthenticated whatever branch follows.
        UserAccount.sharedInstance.reset();
        if (error.errorRequiresAuthenticationMethodsUpdate()) {
            String countryCode = this.membersService.getCountryCode();
            if (countryCode != null) {
                // Without invalidate, a valid cached entry for this country would answer at once.
                // Invalidating forces a fresh request, and the failure is reported only after that
                // request returns.
                this.membersService.invalidate();
                updateMembersService(countryCode, new Completion() {
                    @Override // com.calbeza.auth.callbacks.Completion
                    public final void onComplete() {
                        if (StandardLoginManager.this.delegate != null) {
                            StandardLoginManager.this.delegate.loginManagerDidFail(StandardLoginManager.this, error);
                        }
                    }
                });
                return;
            }
            // With no stored country the failure is reported immediately. This branch skips the
            // auth-data reset check below.
            if (this.delegate != null) {
                this.delegate.loginManagerDidFail(this, error);
            }
            return;
        }
        // Stored auth data is wiped only for errors that ask for it, and always before the
        // delegate is told.
        if (error.errorRequiresAuthenticationDataReset()) {
            this.userData.resetAuthenticationData();
        }
        if (this.delegate != null) {
            this.delegate.loginManagerDidFail(this, error);
        }
    }

    final void handleAdditionalAuthentication(final SessionRequestHandler.SessionCompletion completion) {
        // Every round uses the same secondary page. The base members URL plus the page path is
        // passed through getCompleteMembersURL.
        String url = this.configuration.getCompleteMembersURL(this.configuration.getBaseMembersURL() + "/he/Helpers/Secondary.aspx");
        this.additionalAuthManager.handleAdditionalAuthentication(url, new Completion() {
            @Override // com.calbeza.auth.callbacks.Completion
            public final void onComplete() {
                StandardLoginManager.this.executeSessionRequest(new SessionRequestHandler.SessionCompletion() {
                    @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                    public final void onComplete(UserAccount userAccount, AuthError error) {
                        // The shared account decides the result, not the session's result. If the
                        // account is still unauthenticated after the page, the result becomes the
                        // cancelled error.
                        if (UserAccount.sharedInstance.authenticated) {
                            completion.onComplete(UserAccount.sharedInstance, error);
                        } else {
                            completion.onComplete(UserAccount.sharedInstance, AuthError.kycSecondaryAuthCancelledError());
                        }
                    }
                });
            }
        });
    }

    final void handleSessionCompleted(UserAccount userAccount, AuthError error) {
        // A null error and the KYC secondary-auth-required error both count as no error. Such an
        // error on an authenticated account is therefore treated as success.
        boolean hasError = (error == null || error.getErrorCode() == AuthErrorCode.KYCSecondaryAuthRequiredError.getErrorCode()) ? false : true;
        if (hasError) {
            finishWithLoginError(error);
        } else if (!userAccount.authenticated) {
            // With no error but an unauthenticated account, the login fails with a
            // not-authenticated error.
            finishWithLoginError(AuthError.loginNotAuthenticatedError());
        } else {
            if (userAccount.customerID != null) {
                // The customer id is given to the analytics tracker before the delegate hears of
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
        this.notificationsManager = notificationsManager;
        this.sessionManager = sessionManager;
        this.userData = UserAccount.sharedInstance.userAuthenticationData;
        // The handler is built on the shared auth data captured on the line above.
        this.loginResponseHandler = new LoginResponseHandler(this.userData);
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

    @Override // com.calbeza.auth.network.handlers.LoginResponseHandler.LoginResponseListener
    public final void loginResponseHandlerAfterRealityCheck() {
        handleAdditionalAuthentication(new SessionRequestHandler.SessionCompletion() {
            @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
            public final void onComplete(UserAccount userAccount, AuthError authError) {
                StandardLoginManager.this.handleSessionCompleted(userAccount, authError);
            }
        });
    }

    @Override // com.calbeza.auth.network.handlers.LoginResponseHandler.LoginResponseListener
    public final void loginResponseHandlerFailedWithError(AuthError error) {
        finishWithLoginError(error);
    }

    @Override // com.calbeza.auth.network.handlers.LoginResponseHandler.LoginResponseListener
    public final void loginResponseHandlerNotificationsRequired(String countryCode) {
        // The methods are refreshed first, so any keep-me-logged-in downgrade applies before the
        // notifications flow runs.
        updateMembersService(countryCode, new Completion() {
            @Override // com.calbeza.auth.callbacks.Completion
            public final void onComplete() {
                StandardLoginManager.this.notificationsManager.handleMembersNotifications(new SessionRequestHandler.SessionCompletion() {
                    @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                    public final void onComplete(UserAccount userAccount, AuthError authError) {
                        StandardLoginManager.this.handleSessionCompleted(userAccount, authError);
                    }
                });
            }
        });
    }

    @Override // com.calbeza.auth.network.handlers.LoginResponseHandler.LoginResponseListener
    public final void loginResponseHandlerUserCompleted(String countryCode, Boolean haveSecondaryAuth, Boolean haveKycAuth) {
        updateMembersService(countryCode, new Completion() {
            @Override // com.calbeza.auth.callbacks.Completion
            public final void onComplete() {
                // haveSecondaryAuth and haveKycAuth must be non-null, since they are unboxed. If
                // both are true, the page runs twice, the second time only if the first left the
                // account authenticated. If one is true, it runs once. If neither is true, the
                // session is just fetched.
                if (haveSecondaryAuth.booleanValue()) {
                    StandardLoginManager.this.handleAdditionalAuthentication(new SessionRequestHandler.SessionCompletion() {
                        @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                        public final void onComplete(UserAccount userAccount, AuthError error) {
                            // When the first round left the account unauthenticated, its error is
                            // the cancelled error, which handleSessionCompleted reports as a
                            // failure.
                            if (userAccount.authenticated && haveKycAuth.booleanValue()) {
                                StandardLoginManager.this.handleAdditionalAuthentication(new SessionRequestHandler.SessionCompletion() {
                                    @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                                    public final void onComplete(UserAccount userAccount2, AuthError authError) {
                                        StandardLoginManager.this.handleSessionCompleted(userAccount2, authError);
                                    }
                                });
                            } else {
                                StandardLoginManager.this.handleSessionCompleted(userAccount, error);
                            }
                        }
                    });
                } else if (haveKycAuth.booleanValue()) {
                    StandardLoginManager.this.handleAdditionalAuthentication(new SessionRequestHandler.SessionCompletion() {
                        @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                        public final void onComplete(UserAccount userAccount, AuthError authError) {
                            StandardLoginManager.this.handleSessionCompleted(userAccount, authError);
                        }
                    });
                } else {
                    // With no extra page needed, the session result alone decides success or
                    // failure.
                    StandardLoginManager.this.sessionManager.executeSessionRequest(new SessionRequestHandler.SessionCompletion() {
                        @Override // com.calbeza.auth.session.SessionRequestHandler.SessionCompletion
                        public final void onComplete(UserAccount userAccount, AuthError authError) {
                            StandardLoginManager.this.handleSessionCompleted(userAccount, authError);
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
    final void setLoginResponseHandler(LoginResponseHandler loginResponseHandler) {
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
                // If keep-me-logged-in is on but the country no longer allows it, the state drops
                // to Standard. This runs before the completion.
                if (StandardLoginManager.this.userData.isKeepMeLoggedInEnabled() && !method.isKeepMeLoggedInAuthenticationAllowed()) {
                    StandardLoginManager.this.userData.setCurrentState(UserAuthenticationData.UserAuthenticationState.Standard);
                }
                completion.onComplete();
            }
        });
    }
}
