/*
 * Turns a login response into exactly one listener callback, after first updating the injected
 * UserAuthenticationData when the status counts as authenticated. Branches are tried in priority
 * order. First, notifications that are active and required. Next, with notifications inactive,
 * secondary authentication or KYC, which needs both a KYC URL and a country code. Then ordinary
 * authenticated completion. Last come specific failure errors. A missing country code on any
 * success path becomes a network request error.
 */
package com.calbeza.auth.network.handlers;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.network.response.LoginResponse;
import com.calbeza.auth.user.UserAuthenticationData;

public final class KYCLoginResponseHandler {

    /**
     * Shared authentication state supplied by the caller; only updateUserAuthenticationState
     * writes to it.
     */
    private final UserAuthenticationData userData;

    public KYCLoginResponseHandler(UserAuthenticationData userData) {
        this.userData = userData;
    }

    public interface KYCLoginResponseListener {
        void loginResponseHandlerUserCompleted(String countryCode, String secondaryAuthKYCURL);
        void loginResponseHandlerNotificationsRequired(String countryCode);
        void loginResponseHandlerFailedWithError(AuthError error);
    }

    public final void handleLoginResponse(LoginResponse loginResponse, KYCLoginResponseListener listener) {
        // The state is updated before branching, so the stored token has already changed even when
        // the listener then receives notifications-required or an error such as a missing country
        // code.
        if (this.userIsAuthenticated(loginResponse.getAuthStatus())) {
            this.updateUserAuthenticationState(loginResponse);
        }

        // Notifications take priority: a response that has notifications active and required and
        // also needs KYC is reported as notifications-required.
        if (loginResponse.isNotificationsActive() && loginResponse.isNotificationsRequired()) {
            if (loginResponse.getCountryCode() == null) {
                listener.loginResponseHandlerFailedWithError(AuthError.networkRequestError());
            } else {
                listener.loginResponseHandlerNotificationsRequired(loginResponse.getCountryCode());
            }
        } else if (!loginResponse.isNotificationsActive() && furtherAuthenticationRequired(loginResponse)) {
            // Both the URL and the country code are needed; if either is null, the listener gets
            // the network request error with code 2.
            if (loginResponse.getSecondaryAuthKYCURL() != null && loginResponse.getCountryCode() != null) {
                listener.loginResponseHandlerUserCompleted(loginResponse.getCountryCode(), loginResponse.getSecondaryAuthKYCURL());
            } else {
                listener.loginResponseHandlerFailedWithError(AuthError.networkRequestError());
            }
        } else {
            if (userIsAuthenticated(loginResponse.getAuthStatus())) {
                if (loginResponse.getCountryCode() != null) {
                    // A null URL tells the listener that no KYC step follows.
                    listener.loginResponseHandlerUserCompleted(loginResponse.getCountryCode(), null);
                } else {
                    listener.loginResponseHandlerFailedWithError(AuthError.networkRequestError());
                }
            } else if (loginResponse.isAuthMethodNotAllowed()) {
                listener.loginResponseHandlerFailedWithError(AuthError.loginTypeNotAllowedError(loginResponse.getLoginType()));
            } else if (loginResponse.isNoPinSet()) {
                listener.loginResponseHandlerFailedWithError(AuthError.noPinSetError());
            } else if (loginResponse.isExceededAttempts()) {
                listener.loginResponseHandlerFailedWithError(AuthError.userExceededLoginAttemptsError());
            } else {
                listener.loginResponseHandlerFailedWithError(AuthError.loginNotAuthenticatedError());
            }
        }
    }

    final boolean userIsAuthenticated(String authStatus) {
        // Only these two exact, case-sensitive statuses count; null, "NotAuthenticated" or
        // "authenticated" all give false.
        return (authStatus != null && ("Authenticated".equals(authStatus) || "PartiallyAuthenticated".equals(authStatus)));
    }

    final void updateUserAuthenticationState(LoginResponse loginResponse) {

        // The device ID is kept unchanged when the response has none.
        if (loginResponse.getDeviceID() != null) {
            userData.setDeviceID(loginResponse.getDeviceID());
        }

        if (loginResponse.getAuthToken() != null) {
            userData.setAuthToken(loginResponse.getAuthToken());
            userData.setAlternativeToken(false);
            userData.setCurrentState(UserAuthenticationData.UserAuthenticationState.Standard);
        } else {
            // When there is no standard token, the alternative token is passed to setAuthToken
            // as-is, even if null, and the current state is left unchanged unless the login type
            // is "3".
            userData.setAuthToken(loginResponse.getAlternativeAuthToken());
            userData.setAlternativeToken(true);
        }

        if (loginResponse.getAuthTokenExpiry() != null) {
            // A missing expiry leaves the previous expiry in place next to the new token.
            userData.setAuthTokenExpiry(loginResponse.getAuthTokenExpiry());
        }

        // Login type "3" is KML login
        if (loginResponse.getLoginType() != null) {
            if (loginResponse.getLoginType().equals("3")) {
                // This runs after the token and expiry are stored, so authTokenIsValid judges the
                // new token; it overrides the Standard state set above.
                userData.setCurrentState(userData.authTokenIsValid() ?
                        UserAuthenticationData.UserAuthenticationState.KMLEnabled :
                        UserAuthenticationData.UserAuthenticationState.Standard);
            }
        }

    }

    /**
     * True when either flag is set; both handlers use it to choose the secondary-auth/KYC branch.
     */
    final boolean furtherAuthenticationRequired(LoginResponse loginResponse) {
        return loginResponse.isSecondaryAuthRequired() || loginResponse.isKYCRequired();
    }
}
