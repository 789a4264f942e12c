/*
 * Reads an inactivity reply into either an error or a one-entry map holding the "TU" value from
 * the "IA" object. The map is null when "IA" is absent or an error is reported.
 */
package com.calbeza.auth.network.response;

import java.util.HashMap;
import java.util.Map;

import com.calbeza.auth.error.AuthError;

import org.json.JSONException;
import org.json.JSONObject;

public final class InactivityResponse {

    private AuthError error;
    private Map<String, Integer> inactivityAlertData;

    public InactivityResponse(JSONObject json) throws JSONException {

        if (json.has("E")) {

            JSONObject err = json.optJSONObject("E");
            if (err != null && err.getInt("C") > 0){

                error = AuthError.errorFromJSONError(err);
                return;
            }
        }

        if (json.has("IA")) {

            // An "IA" that is present but not an object throws JSONException. A missing "TU" is
            // stored as 0, so the map always has exactly that key.
            JSONObject iaData = json.getJSONObject("IA");
            inactivityAlertData = new HashMap<String, Integer>();
            inactivityAlertData.put("TU", iaData.optInt("TU", 0));
        }
    }

    public final AuthError getError() {

        return error;
    }

    public final Map<String, Integer> getInactivityAlertData() {

        return inactivityAlertData;
    }
}
