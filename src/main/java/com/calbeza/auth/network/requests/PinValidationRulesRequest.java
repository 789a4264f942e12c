/*
 * Posts to the PIN validation rules path and reports through a Delegate. The caller sets the
 * posted body with setParameters. The network layer then calls onFinished, which parses the JSON
 * reply into a PinRulesResponse. Exactly one delegate method runs: failure for a non-success
 * status, unparsable JSON or an error inside the response, success with the parsed rules
 * otherwise.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.RequestParameters;
import com.calbeza.auth.network.response.PinRulesResponse;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.PostRequest;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PinValidationRulesRequest extends PostRequest implements RequestParameters{

    private final Delegate delegate;

    public PinValidationRulesRequest(String baseURL, Delegate delegate) {
        this.baseURL = baseURL;
        this.delegate= delegate;
    }

    public interface Delegate {
        void pinValidationRulesRequestCompletedSuccessfully(PinRulesResponse response);
        void pinValidationRulesRequestDidFail(AuthError error);
    }

    @Override
    public String getKeyUrl() {
        return "/Authentication/PinValidationRules";
    }


    /**
     * Adds the standard token, device id and method field names to the caller's set and returns
     * it; the set must be non-null and mutable.
     */
    @Override
    public Set<String> getParameterNames(Set<String> names) {
        names.add("StandardAuthenticationToken");
        names.add("DeviceID");
        names.add("AuthenticationMethod");

        return names;
    }

    @Override
    public void onFinished(ICommand commandReturned) {
        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            String returnedString = command.getResult();
            try {
                JSONObject jsonObject = new JSONObject(returnedString);
                // The parsed response carries both the rules and any server error, and its error
                // decides which callback runs.
                PinRulesResponse response = new PinRulesResponse(jsonObject);
                if (response.getError() != null) {
                    delegate.pinValidationRulesRequestDidFail(response.getError());
                } else {
                    delegate.pinValidationRulesRequestCompletedSuccessfully(response);
                }
            } catch (JSONException e) {
                // Invalid JSON is reported as a request error, distinct from the connection error
                // used for a failed status.
                delegate.pinValidationRulesRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            delegate.pinValidationRulesRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
        }
    }

    /**
     * Stores the body string for the POST and returns this for chaining.
     */
    @Override
    public RequestParameters setParameters(String parameters) {
        this.parameters = parameters;
        return this;
    }
}
