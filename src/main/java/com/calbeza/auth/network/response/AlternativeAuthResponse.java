/*
 * Parses a JSON reply to an alternative-authentication request, together with the PIN the caller
 * supplied, into read-only values. The constructor is the only place fields are set and the
 * getters hand them back, so a caller checks getError first and reads the rest only when it is
 * null.
 */
package com.calbeza.auth.network.response;

import com.calbeza.auth.error.AuthError;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlternativeAuthResponse {

    private static final String AUTHENTICATION_METHOD = "AuthenticationMethod";
    private static final String LOGIN_TOKEN_KEY = "LoginToken";
    private static final String STATUS = "Status";
    private static final String TOKEN_EXPIRES_KEY = "Expires";
    private static final String TOKEN_ID_KEY = "Id";

    private String authExpiry;
    private String authToken;
    private String authType;
    private AuthError error;
    private String pin;
    private int status;

    public AlternativeAuthResponse(JSONObject json, String pin) throws JSONException {
        this.pin = pin;
        // An "E" object whose "C" is above zero ends parsing, leaving token, expiry and type null
        // and status 0, while the PIN survives because it is stored first. A missing "C" throws
        // JSONException, and an "E" that is not an object is ignored.
        if (json.has("E")) {
            JSONObject err = json.optJSONObject("E");
            if (err != null && err.getInt("C") > 0){
                error = AuthError.errorFromJSONError(err);
                return;
            }
        }

        // Token id and expiry are read together, so a LoginToken lacking either key throws rather
        // than giving half a token.
        if (json.has(LOGIN_TOKEN_KEY)){
            JSONObject token = json.getJSONObject(LOGIN_TOKEN_KEY);
            authToken = token.getString(TOKEN_ID_KEY);
            authExpiry = token.getString(TOKEN_EXPIRES_KEY);
        }

        authType = json.optString(AUTHENTICATION_METHOD);
        status = json.optInt(STATUS);
    }

    public final String getAuthToken() {
        return authToken;
    }

    public final String getAuthTokenExpiry() {
        return authExpiry;
    }

    public final String getAuthType() {
        return authType;
    }

    public final AuthError getError() {
        return error;
    }

    public final String getPin() {
        return pin;
    }

    public final int getStatus() {
        return status;
    }
}
