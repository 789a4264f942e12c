/*
 * Wraps a login reply and the caller's login type into read-only fields: status, tokens, expiry,
 * device and country details, and a set of yes/no flags. Unlike the other responses here, it
 * neither looks for an "E" error object nor throws, because every value is read with an opt call.
 * Absent strings become null and absent flags false.
 */
package com.calbeza.auth.network.response;

import org.json.JSONObject;

public final class LoginResponse {

    private static final String ALT_ATTKN = "alternateAtTkn";
    private static final String ALT_ATTKN_EXPIRES = "alternateAtTknExpires";
    private static final String AUTH_METHOD_NOT_ALLOWED = "authenticationMethodNotAllowed";
    private static final String AUTH_STATUS = "authenticationStatus";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String DEVICE_ID = "deviceId";
    private static final String EXCEEDED_ATTEMPTS = "exceededAttempts";
    private static final String KYC = "kyc";
    private static final String NOTIFICATIONS_ACTIVE = "notificationsActive";
    private static final String NOTIFICATIONS_REQUIRED = "notificationsRequired";
    private static final String NO_PIN_SET = "noPinSet";
    private static final String SECONDARY_AUTH = "secondaryAuth";
    private static final String STANDARD_ATTKN = "standardAtTkn";
    private static final String STANDARD_ATTKN_EXPIRES = "standardAtTknExpires";
    private static final String URL_KYC_SEC_AUTH = "urlKycSecondaryAuth";

    private final String alternativeAuthToken;
    private final String authStatus;
    private final String authToken;
    private final String authTokenExpiry;
    private final String countryCode;
    private final String deviceID;
    private final String loginType;
    private final String secondaryAuthKYCURL;

    private boolean noPinSet = false;
    private boolean exceededAttempts = false;
    private boolean authMethodNotAllowed = false;
    private boolean secondaryAuthRequired = false;
    private boolean KYCRequired = false;
    private boolean notificationsActive = false;
    private boolean notificationsRequired = false;

    /**
     * The login type argument is stored unchanged and is never read from the JSON.
     */
    public LoginResponse(JSONObject loginResult, String logintType) {
        loginType = logintType;

        // Passing null as the fallback makes a missing key come back as null rather than the empty
        // string plain optString returns, so callers can test presence with a null check.
        authStatus = loginResult.optString(AUTH_STATUS, null);
        // optBoolean yields false when the key is absent or its value is neither a boolean nor the
        // text "true"/"false", so a false flag cannot be told apart from a missing one.
        noPinSet = loginResult.optBoolean(NO_PIN_SET);
        exceededAttempts = loginResult.optBoolean(EXCEEDED_ATTEMPTS);
        authMethodNotAllowed = loginResult.optBoolean(AUTH_METHOD_NOT_ALLOWED);
        secondaryAuthRequired = loginResult.optBoolean(SECONDARY_AUTH);
        KYCRequired = loginResult.optBoolean(KYC);
        notificationsActive = loginResult.optBoolean(NOTIFICATIONS_ACTIVE);
        notificationsRequired = loginResult.optBoolean(NOTIFICATIONS_REQUIRED);
        // The KYC secondary-auth URL is kept as plain text with no format check.
        secondaryAuthKYCURL = loginResult.optString(URL_KYC_SEC_AUTH, null);
        deviceID = loginResult.optString(DEVICE_ID, null);
        // Both tokens are read independently, so either, both or neither may be null, and
        // getAuthToken does not fall back to the alternate one.
        authToken = loginResult.optString(STANDARD_ATTKN, null);
        alternativeAuthToken = loginResult.optString(ALT_ATTKN, null);
        // Expiry is chosen by key presence, not by value. If standardAtTknExpires is present, the
        // alternate expiry is ignored, and alternateAtTknExpires is used only when it is absent.
        // For example, {"alternateAtTknExpires":"x"} gives expiry "x", while also adding
        // "standardAtTknExpires":"y" gives "y".
        if (loginResult.has(STANDARD_ATTKN_EXPIRES)) {
            authTokenExpiry = loginResult.optString(STANDARD_ATTKN_EXPIRES, null);
        }
        else {
            authTokenExpiry = loginResult.optString(ALT_ATTKN_EXPIRES, null);
        }
        countryCode = loginResult.optString(COUNTRY_CODE, null);
    }

    public final String getAlternativeAuthToken() {
        return alternativeAuthToken;
    }

    public final String getAuthStatus() {
        return authStatus;
    }

    public final String getAuthToken() {
        return authToken;
    }

    public final String getAuthTokenExpiry() {
        return authTokenExpiry;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final String getDeviceID() {
        return deviceID;
    }

    public final String getLoginType() {
        return loginType;
    }

    public final String getSecondaryAuthKYCURL() {
        return secondaryAuthKYCURL;
    }

    public final boolean isAuthMethodNotAllowed() {
        return authMethodNotAllowed;
    }

    public final boolean isExceededAttempts() {
        return exceededAttempts;
    }

    public final boolean isKYCRequired() {
        return KYCRequired;
    }

    public final boolean isNoPinSet() {
        return noPinSet;
    }

    public final boolean isNotificationsActive() {
        return notificationsActive;
    }

    public final boolean isNotificationsRequired() {
        return notificationsRequired;
    }

    public final boolean isSecondaryAuthRequired() {
        return secondaryAuthRequired;
    }
}
