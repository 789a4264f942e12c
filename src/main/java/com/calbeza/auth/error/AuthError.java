/*
 * Builds value objects that describe authentication failures, each made of a domain string, an
 * integer code, an optional description and an optional string map of extra data. The static
 * factories create errors in the authentication domain using codes from AuthErrorCode.
 * errorFromJSONError instead creates API-domain errors from server JSON. The instance predicates
 * then classify an error by domain and code, so callers can decide whether to reset stored
 * authentication data, refresh the allowed login methods, or pass the error outward. Codes overlap
 * between the two domains; for example, code 2 is a network request error in the authentication
 * domain but an unauthenticated error in the API domain.
 */
package com.calbeza.auth.error;

import java.util.HashMap;
import java.util.Map;

import com.calbeza.net.error.NetworkError;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthError {

    private int errorCode;
    private String errorDomain;
    private String errorDescription;
    /**
     * Stays null unless the four-argument constructor is used, so getAuxDataMap returns null for
     * most errors.
     */
    private Map<String, String> auxData = null;

    /**
     * Copies domain, code and description from the network error; auxData stays null.
     */
    public AuthError(NetworkError networkError) {
        this(networkError.getErrorDomain(), networkError.getErrorCode(), networkError.getErrorDescription());
    }

    public AuthError(String errorDomain, int errorCode, String errorDescription) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public AuthError(String errorDomain, int errorCode, String errorDescription, HashMap<String, String> auxData) {
        this(errorDomain, errorCode, errorDescription);
        // Copies the entries into a new map, so later changes to the caller's map do not reach
        // this error; a null auxData makes putAll throw NullPointerException.
        this.auxData = new HashMap<>();
        this.auxData.putAll(auxData);
    }

    //region kyc Errors

    public static AuthError kycSecondaryAuthCancelledError() {
        // Every factory here passes a null description, so callers must not expect
        // getErrorDescription to be non-null for authentication-domain errors.
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.KYCSecondaryAuthCancelledError.getErrorCode(),
                null);
    }

    //endregion

    // User exceeded login attempts
    public static AuthError userExceededLoginAttemptsError() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.ExceededLoginAttemptsError.getErrorCode(),
                null);
    }

    /**
     * Package-private, like the PIN and touch variants below; outside callers reach them through
     * loginTypeNotAllowedError.
     */
    static AuthError KMLAuthenticationNotAllowedError() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.AuthMethodNotAllowedKML.getErrorCode(),
                null);
    }

    // Used when pin login is not allowed
    static AuthError pinAuthenticationNotAllowedError() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.AuthMethodNotAllowedPin.getErrorCode(),
                null);
    }

    // Used when touch is not allowed
    static AuthError touchAuthenticationNotAllowedError(){
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.AuthMethodNotAllowedTouch.getErrorCode(),
                null);
    }

    // Used when the user has no PIN set
    public static AuthError noPinSetError() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.NoPinSetError.getErrorCode(),
                null);
    }

    // Generic network request error
    public static AuthError networkRequestError() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.NetworkRequestError.getErrorCode(),
                null);
    }

    // Notifications maximum limit reached
    public static AuthError notificationsMaxLimitReached() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.NotificationsMaxLimitReached.getErrorCode(),
                null);
    }

    // When the library has not been initiallised
    public static AuthError libraryNotInitialised() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.LibraryNotInitialised.getErrorCode(),
                null);
    }

    // User login type is not allowed
    public static AuthError loginTypeNotAllowedError(String loginType) {
        if (loginType != null) { // If the state has one of these values, we want these error types
            // Login type "1" maps to PIN, "2" and "5" both map to touch, and "3" maps to KML; for
            // example, "4" skips every branch and yields code 2.
            if (loginType.equals("1")) {
                return pinAuthenticationNotAllowedError();
            } else if (loginType.equals("2")) {
                return touchAuthenticationNotAllowedError();
            } else if (loginType.equals("3")) {
                return KMLAuthenticationNotAllowedError();
            } else if (loginType.equals("5")) {
                return touchAuthenticationNotAllowedError();
            }
            // else will return networkRequestError()
        }

        return networkRequestError(); // returned when the login type is missing or unknown
    }

    // Pin confirmation failed
    public static AuthError pinConfirmationError() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.PinConfirmationFailedError.getErrorCode(),
                null);
    }

    // Generating pin ha failed
    public static AuthError pinGenerationError() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.PinGenerationError.getErrorCode(),
                null);
    }

    // Pin setup did not pass validation
    public static AuthError pinSetupValidationError(String userPin) {
        HashMap<String, String> errData = new HashMap<>();
        // The PIN is stored under UserPinKey, so a listener can read it back from getAuxDataMap.
        errData.put(AuthErrorCode.UserPinKey, userPin);
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.PinSetupValidationError.getErrorCode(),
                null,
                errData);
    }

    // KYC secondary authentication is required
    public static AuthError KYCSecondaryAuthRequiredError(String secondaryAuthKYCURL) {
        HashMap<String, String> errData = new HashMap<>();
        // The URL is stored under SecondaryAuthKYCURLKey, which is public so that code outside
        // this package can look it up in the aux map.
        errData.put(AuthErrorCode.SecondaryAuthKYCURLKey, secondaryAuthKYCURL);
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.KYCSecondaryAuthRequiredError.getErrorCode(),
                null,
                errData);
    }

    // Attempted fingerprint login but it didn't work
    public static AuthError fingerprintLoginUnsuccessfulError() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.FingerprintLoginUnsuccessfulError.getErrorCode(),
                null);
    }

    // Notifications are required
    public static AuthError notificationsRequired() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.NotificationsRequired.getErrorCode(),
                null);
    }

    // Post login NotAuthenticated
    public static AuthError loginNotAuthenticatedError() {
        return new AuthError("com.calbeza.bet365AuthenticationErrorDomain",
                AuthErrorCode.LoginNotAuthenticatedError.getErrorCode(),
                null);
    }


    // Parses errors from a JSON error object
    public static AuthError errorFromJSONError(JSONObject overridedErrorData) throws JSONException {

        AuthError err;

        // Both "C" and "D" must be present; if either is missing, the result is the
        // authentication-domain network request error with code 2, not an API error.
        if (overridedErrorData.has("C") && overridedErrorData.has("D")) {
            // getInt throws JSONException when "C" cannot be read as an int, and that exception
            // propagates to the caller.
            int code = overridedErrorData.getInt("C");
            final String overridedErrorDescription = overridedErrorData.getString("D");

            // The server's code is kept unchanged in the API domain, so the predicates below
            // compare it with APIErrorCode values.
            err = new AuthError("com.calbeza.bet365APIErrorDomain", code, overridedErrorDescription);
        } else {
            err = networkRequestError();
        }

        return err;
    }

    // API errors other than validation errors require an authentication data reset
    public final boolean errorRequiresAuthenticationDataReset() {
        // For example, an API error with code 5 gives false, an API error with code 2 gives true,
        // and any authentication-domain error gives false.
        return isAPIErrorDomain() &&
               getErrorCode() != APIErrorCode.ValidationError.getErrorCode();
    }

    public final boolean errorRequiresAuthenticationMethodsUpdate() {
        // Compares only the code, not the domain, so any error whose code is 6, 7, 8 or 9 returns
        // true.
        return getErrorCode() ==  AuthErrorCode.AuthMethodNotAllowedTouch.getErrorCode() ||
               getErrorCode() ==  AuthErrorCode.AuthMethodNotAllowedKML.getErrorCode() ||
               getErrorCode() ==  AuthErrorCode.AuthMethodNotAllowedPin.getErrorCode() ||
               getErrorCode() == AuthErrorCode.NoPinSetError.getErrorCode();
    }

    // Whether this error cannot be handled within the library
    public final boolean cannotBeHandledWithinLibrary() {
        // For example, API codes 2 and 5 give false, API code 3 gives true, and non-API errors
        // always give false.
        return isAPIErrorDomain() &&
               getErrorCode() != APIErrorCode.UnauthenticatedError.getErrorCode() &&
               getErrorCode() != APIErrorCode.ValidationError.getErrorCode();
    }
    /**
     * Calling equals on the constant means a null domain returns false instead of throwing.
     */
    public final boolean isAPIErrorDomain() { return "com.calbeza.bet365APIErrorDomain".equals(getErrorDomain()); }

    public final boolean isMembersNotificationsRequiredError() {
        // The domain check is needed because API-domain errors can carry the same number, here 15.
        return "com.calbeza.bet365AuthenticationErrorDomain".equals(getErrorDomain()) &&
               getErrorCode() == AuthErrorCode.NotificationsRequired.getErrorCode();
    }

    public final boolean isKYCSecondaryAuthCancelledError() {
        // As above, the domain check keeps an API error with code 13 from matching.
        return "com.calbeza.bet365AuthenticationErrorDomain".equals(getErrorDomain()) &&
                getErrorCode() == AuthErrorCode.KYCSecondaryAuthCancelledError.getErrorCode();
    }

    // Getters
    public final Object getAuxData() { return getAuxDataMap(); }
    public final Map<String, String> getAuxDataMap() {
        // Returns the internal map itself, not a copy, and it is null for errors created without
        // aux data.
        return auxData;
    }
    public final int getErrorCode() {
        return errorCode;
    }
    public final String getErrorDescription() {
        return errorDescription;
    }
    public final String getErrorDomain() {
        return errorDomain;
    }
}
