/*
 * Contract for the login requests, each reporting its outcome to a LoginManagerDelegate, plus a
 * session request that reports through a SessionCompletion. init hands over the request executor
 * and the auth, session, notification and reality-check helpers, and returns a LoginManager.
 */
package com.calbeza.auth.session;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.ProductConfig;
import com.calbeza.auth.user.UserAccount;

public interface LoginManager {

    interface LoginManagerDelegate {

        /**
         * Marker interface with no methods; it is only handed to the delegate's init.
         */
        interface LoginManagerListener {
        }

        void init(LoginManagerListener listener);

        /**
         * Success callback, carrying the authenticated account alongside the manager that produced
         * it.
         */
        void loginManager(LoginManager loginManager, UserAccount authenticatedUser);

        void loginManagerDidFail(LoginManager loginManager, AuthError error);
    }

    void executeFingerprintLoginRequest(String authToken, LoginManagerDelegate delegate);

    void executeKeepMeLoggedInReAuthenticationRequest(LoginManagerDelegate delegate);

    void executeLoginRequest(String username, String password, boolean keepMeLoggedIn, LoginManagerDelegate delegate);

    void executePinLoginRequest(String authToken, LoginManagerDelegate delegate);

    void executeSessionRequest(SessionRequestHandler.SessionCompletion completion);

    LoginManager init(AuthRequestExecutor networkManager,
                      AuthenticationMethods authenticationMethods,
                      AdditionalAuthManager additionalAuthManager,
                      SessionRequestHandler sessionRequestManager,
                      MembersNotificationsHandler notificationsHandler,
                      RealityCheckManager realityCheckManager,
                      ProductConfig configuration);
}
