/*
 * Applies a server reply to an alternative-login setup. On status 1 it writes the returned token,
 * expiry and login state into the shared UserAccount authentication data, then reports completion.
 * Status 2 yields a PIN validation error that carries the returned PIN. Any other status yields an
 * error copied from a generic network API error. Each call to handleResponse makes exactly one
 * listener call.
 */
package com.calbeza.auth.network.handlers;

import android.os.Build;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.network.response.AlternativeAuthResponse;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.auth.user.UserAuthenticationData;
import com.calbeza.net.error.NetworkError;

public final class AlternativeAuthSetupHandler {

    public interface AlternativeAuthSetupListener {
        void alternativeAuthSetupResponseCompleted();
        void alternativeAuthSetupResponseCompletedWithError(AuthError authError);
    }

    /**
     * Matching is exact and case-sensitive: "Fingerprint" gives TouchEnabled, "Pin" gives
     * PinEnabled, and any other string gives KMLEnabled; a null string makes the switch throw
     * NullPointerException.
     */
    private UserAuthenticationData.UserAuthenticationState userAuthState(String str) {
        UserAuthenticationData.UserAuthenticationState userAuthState;

        switch (str) {
            case "Fingerprint":
                userAuthState = UserAuthenticationData.UserAuthenticationState.TouchEnabled;
                break;
            case "Pin":
                userAuthState = UserAuthenticationData.UserAuthenticationState.PinEnabled;
                break;
            default:
                userAuthState = UserAuthenticationData.UserAuthenticationState.KMLEnabled;
                break;
        }

        return userAuthState;
    }

    public final void handleResponse(AlternativeAuthResponse response, AlternativeAuthSetupListener listener) {

        // Status 1: accepted, status 2: pin rejected by validation
        if (response.getStatus() == 1) {

            // The token is flagged as alternative before it is stored, and its expiry and state
            // are written next, so the stored data describes the new token once the listener is
            // called.
            UserAccount.sharedInstance.userAuthenticationData.setAlternativeToken(true);
            UserAccount.sharedInstance.userAuthenticationData.setAuthToken(response.getAuthToken());
            UserAccount.sharedInstance.userAuthenticationData.setAuthTokenExpiry(response.getAuthTokenExpiry());
            UserAccount.sharedInstance.userAuthenticationData.setCurrentState(userAuthState(response.getAuthType()));

            // The generated PIN is stored only for fingerprint setups on API level 23 (M) or
            // higher; this auth-type check ignores case, unlike userAuthState.
            if (response.getAuthType().equalsIgnoreCase("Fingerprint") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                UserAccount.sharedInstance.userAuthenticationData.setGeneratedPin(response.getPin());
            }

            listener.alternativeAuthSetupResponseCompleted();

        } else if (response.getStatus() == 2) {
            listener.alternativeAuthSetupResponseCompletedWithError(AuthError.pinSetupValidationError(response.getPin()));
        } else {
            // The network error's domain, code and description are copied unchanged, and no aux
            // data is attached.
            NetworkError networkError = NetworkError.networkAPIError();
            listener.alternativeAuthSetupResponseCompletedWithError(new AuthError(networkError.getErrorDomain(), networkError.getErrorCode(), networkError.getErrorDescription()));
        }
    }

}
