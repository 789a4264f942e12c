/*
 * Reads the reply to a continue-session call into either an error or an optional map of four
 * reality-check counters. The getters return what the constructor stored, and the map stays null
 * when no "RC" object is sent or an error ended parsing.
 */
package com.calbeza.auth.network.response;

import java.util.HashMap;
import java.util.Map;

import com.calbeza.auth.error.AuthError;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContinueSessionResult {

    private AuthError error;
    private Map<String, Integer> realityCheckData;

    public ContinueSessionResult(JSONObject json) throws JSONException {

        if (json.has("E")) {

            JSONObject err = json.optJSONObject("E");
            if (err != null && err.getInt("C") > 0){

                error = AuthError.errorFromJSONError(err);
                return;
            }
        }

        // Reality check values
        if (json.has("RC")) {

            // Each counter defaults to 0 when absent or not numeric, so {"I":30} yields I=30,
            // LT=0, TU=0, LTO=0.
            JSONObject rcData = json.getJSONObject("RC");
            realityCheckData = new HashMap<String, Integer>();
            realityCheckData.put("I", rcData.optInt("I", 0));
            realityCheckData.put("LT", rcData.optInt("LT", 0));
            realityCheckData.put("TU", rcData.optInt("TU", 0));
            realityCheckData.put("LTO", rcData.optInt("LTO", 0));
        }
    }

    public final AuthError getError() {

        return error;
    }

    public final Map<String, Integer> getRealityCheckData() {
        return realityCheckData;
    }
}
