/*
 * Turns a reply listing the available authentication methods into either a public error field or a
 * list of method names, with the error check taking precedence.
 */
package com.calbeza.auth.network.response;

import java.util.ArrayList;

import com.calbeza.auth.error.AuthError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthenticationMethodsResponse {

    private static final String JSON_AUTH_METHODS = "AuthenticationMethods";
    
    public AuthError error;
    public ArrayList<String> methods;

    public AuthenticationMethodsResponse(JSONObject response) throws JSONException {

        if (response.has("E")) {

            JSONObject err = response.optJSONObject("E");
            if (err != null && err.getInt("C") > 0) {

                this.error = AuthError.errorFromJSONError(err);
                return;
            }
        }

        // Once no error is reported, the AuthenticationMethods array is required, and a missing or
        // non-array value throws JSONException.
        JSONArray jsonMethods = response.getJSONArray(JSON_AUTH_METHODS);

        if(jsonMethods != null) {
            this.methods = jsonArrayToArrayList(jsonMethods);
        }
    }

    /**
     * Copies elements in order, and each one must be a JSON string or the cast throws
     * ClassCastException. An empty array yields an empty list.
     */
    static ArrayList<String> jsonArrayToArrayList(JSONArray array) throws JSONException {

        ArrayList<String> result = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            result.add((String)array.get(i));
        }

        return result;
    }
}
