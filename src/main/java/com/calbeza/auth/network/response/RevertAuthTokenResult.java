/*
 * Reads the reply to a token-revert request only for an error: getError is null unless an "E"
 * object with a "C" above zero is present.
 */
package com.calbeza.auth.network.response;

import com.calbeza.auth.error.AuthError;

import org.json.JSONException;
import org.json.JSONObject;

public final class RevertAuthTokenResult {

    private AuthError error;
    public RevertAuthTokenResult(JSONObject json) throws JSONException {

        if (json.has("E")) {
            
            JSONObject err = json.optJSONObject("E");
            if (err != null && err.getInt("C") > 0){
                
                error = AuthError.errorFromJSONError(err);
            }
        }
    }

    public final AuthError getError() {
        
        return error;
    }
}
