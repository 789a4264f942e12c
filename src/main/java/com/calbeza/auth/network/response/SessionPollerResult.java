/*
 * Reads a session-poll reply into either an error or the integer under "T", exposed as the time
 * until the next alert.
 */
package com.calbeza.auth.network.response;

import com.calbeza.auth.error.AuthError;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionPollerResult {

    private static final String JSON_TIMER_VALUE = "T";

    private AuthError error;
    /**
     * Boxed Integer, so that a reply without "T", or one ended by an error, reads as null rather
     * than 0.
     */
    private Integer timeUntilNextAlert;

    public SessionPollerResult(JSONObject json) throws JSONException {

        if (json.has("E")) {

            JSONObject err = json.optJSONObject("E");
            if (err != null && err.getInt("C") > 0){

                error = AuthError.errorFromJSONError(err);
                return;
            }
        }

        if (json.has(JSON_TIMER_VALUE)) {
            // A "T" that is present but not numeric throws JSONException.
            timeUntilNextAlert = json.getInt(JSON_TIMER_VALUE);
        }
    }

    public final AuthError getError() {

        return error;
    }

    public final Integer getTimeUntilNextAlert() {

        return timeUntilNextAlert;
    }
}
