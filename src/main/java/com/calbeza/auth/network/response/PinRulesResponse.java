/*
 * Parses the server's PIN rules into named invalid-PIN patterns and a list of specific banned
 * PINs. If an error object with a positive code is present, only the error is set. Each collection
 * is null when its key is absent and empty when the key holds an empty object or array, so callers
 * must tell those cases apart.
 */
package com.calbeza.auth.network.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.calbeza.auth.error.AuthError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PinRulesResponse {

    private static final String JSON_INVALID_PIN_PATTERS_KEY = "InvalidPinPatterns";
    private static final String JSON_SPECIFIC_INVALID_PINS_KEY = "SpecificInvalidPins";

    private AuthError error;
    private Map<String, String> patterns;
    private List<String> specificInvalidPins;

    public PinRulesResponse(JSONObject json) throws JSONException {

        if (json.has("E")) {

            JSONObject err = json.optJSONObject("E");
            if (err != null && err.getInt("C") > 0){

                error = AuthError.errorFromJSONError(err);
                return;
            }
        }


        if (json.has(JSON_INVALID_PIN_PATTERS_KEY)) {
            patterns = new HashMap<String, String>();

            JSONObject patternJSON = json.getJSONObject(JSON_INVALID_PIN_PATTERS_KEY);
            // Every key of the pattern object is copied. optString turns non-string values into
            // their text form and JSON null into an empty string.
            Iterator<String> keys = patternJSON.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                patterns.put(key, patternJSON.optString(key));
            }
        }

        if (json.has(JSON_SPECIFIC_INVALID_PINS_KEY)) {
            specificInvalidPins = new ArrayList<String>();

            JSONArray specificPinsJSON = json.getJSONArray(JSON_SPECIFIC_INVALID_PINS_KEY);

            // The JSON array's order is kept, and duplicates are stored as they come.
            for (int i=0; i < specificPinsJSON.length(); ++i) {
                specificInvalidPins.add(specificPinsJSON.getString(i));
            }
        }
    }

    public final AuthError getError() {

        return error;
    }

    public final Map<String, String> getPatterns() {

        return patterns;
    }

    public final List<String> getSpecificInvalidPins() {

        return specificInvalidPins;
    }


}
