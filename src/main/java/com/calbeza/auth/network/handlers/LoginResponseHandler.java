/*
 * Turns a login response into exactly one call on a four-method listener, after first updating the
 * injected UserAuthenticationData when the status counts as authenticated. Priority goes to
 * notifications that are active and required. Next, with notifications inactive, secondary
 * authentication or KYC is reported as completion with both flags, and the login continues after a
 * reality check when the country code is missing for an unauthenticated KYC case. Then comes
 * ordinary completion, and last the specific failure errors.
 */
package com.calbeza.auth.network.handlers;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.network.response.LoginResponse;
import com.calbeza.auth.user.UserAuthenticationData;

public final class LoginResponseHandler {


    /**
     * Shared authentication state supplied by the caller; only updateUserAuthenticationState
     * writes to it.
     */
    private final UserAuthenticationData userData;


    public LoginResponseHandler(UserAuthenticationData userData) {
        this.userData = userData;
    }


    public interface LoginResponseListener {
        void loginResponseHandlerUserCompleted(String countryCode, Boolean secondaryAuthRequired, Boolean kycRequired);
        void loginResponseHandlerNotificationsRequired(String countryCode);
        void loginResponseHandlerFailedWithError(AuthError error);
        void loginResponseHandlerAfterRealityCheck();
    }


    public final void handleLoginResponse(LoginResponse loginResponse, LoginResponseListener listener) {

        // The state is updated before branching, so the stored token has already changed even when
        // an error is reported afterwards.
        if (userIsAuthenticated(loginResponse.getAuthStatus())) {
            updateUserAuthenticationState(loginResponse);
        }

        // Notifications take priority over secondary authentication and KYC, even when both are
        // flagged.
        if (loginResponse.isNotificationsActive() && loginResponse.isNotificationsRequired()) {
            if (loginResponse.getCountryCode() == null) {
                listener.loginResponseHandlerFailedWithError(AuthError.networkRequestError());
            } else {
                listener.loginResponseHandlerNotificationsRequired(loginResponse.getCountryCode());
            }
        } else if (!loginResponse.isNotificationsActive() && furtherAuthenticationRequired(loginResponse)) {
            // Inside this branch one of the two flags is always set, so only the country code
            // decides; for example, KYC required with country code "GB" completes with flags false
            // and true.
            if ((loginResponse.isSecondaryAuthRequired() || loginResponse.isKYCRequired()) && loginResponse.getCountryCode() != null) {
                listener.loginResponseHandlerUserCompleted(loginResponse.getCountryCode(), loginResponse.isSecondaryAuthRequired(), loginResponse.isKYCRequired());
            } else if ("NotAuthenticated".equals(loginResponse.getAuthStatus()) && loginResponse.isKYCRequired()) {
                listener.loginResponseHandlerAfterRealityCheck();
            } else {
                listener.loginResponseHandlerFailedWithError(AuthError.networkRequestError());
            }
        } else {
            if (userIsAuthenticated(loginResponse.getAuthStatus())) {
                if (loginResponse.getCountryCode() != null) {
                    // Both flags are false here because this path means no further step is
                    // pending.
                    listener.loginResponseHandlerUserCompleted(loginResponse.getCountryCode(), false, false);
                }  else {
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
        // Only these two exact, case-sensitive statuses count; null and every other value give
        // false.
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

    final boolean furtherAuthenticationRequired(LoginResponse loginResponse) {
        return loginResponse.isSecondaryAuthRequired() || loginResponse.isKYCRequired();
    }
}
