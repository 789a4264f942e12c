/*
 * Posts a PIN setup call to the SetPin path and reports the outcome through a Delegate. The caller
 * builds it with a base URL, the PIN and a delegate, and supplies the posted body through
 * setParameters. The network layer then calls onFinished with the finished command. The reply is
 * parsed as JSON into an AlternativeAuthResponse that also carries the PIN, and exactly one
 * delegate method is called: failure for a non-success status, an unparsable body or an error
 * inside the response, success otherwise.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.RequestParameters;
import com.calbeza.auth.network.response.AlternativeAuthResponse;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.PostRequest;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AlternativeAuthSetupRequest extends PostRequest implements RequestParameters{

    private final Delegate delegate;
    /**
     * Kept only to be handed to AlternativeAuthResponse in onFinished; the posted body comes from
     * the string given to setParameters.
     */
    private final String pin;

    public AlternativeAuthSetupRequest(String baseURL, String pin, Delegate delegate) {
        this.baseURL = baseURL;
        this.delegate= delegate;
        this.pin = pin;
    }

    public interface Delegate {
        void alternativeAuthSetupRequestCompleted(AlternativeAuthResponse response);
        void alternativeAuthSetupRequestDidFail(AuthError error);
    }


    @Override
    public String getKeyUrl() {
        return "/Authentication/SetPin";
    }

    /**
     * Adds four field names to the caller's set and returns that same set, so the set must be
     * non-null and mutable; a name already present stays once.
     */
    @Override
    public Set<String> getParameterNames(Set<String> names) {

        names.add("pin");
        names.add("StandardAuthenticationToken");
        names.add("AuthenticationMethod");
        names.add("DeviceID");

        return names;
    }

    @Override
    public void onFinished(ICommand commandReturned) {
        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            String returnedString = command.getResult();
            try {
                // A malformed body throws JSONException here, which is reported as a network
                // request error rather than a connection error.
                JSONObject jsonObject = new JSONObject(returnedString);
                AlternativeAuthResponse response = new AlternativeAuthResponse(jsonObject, pin);
                if (response.getError() != null) {
                    delegate.alternativeAuthSetupRequestDidFail(response.getError());
                } else {
                    delegate.alternativeAuthSetupRequestCompleted(response);
                }
            } catch (JSONException e) {
                delegate.alternativeAuthSetupRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            // Any status other than kSuccess becomes a connection error wrapped in AuthError.
            delegate.alternativeAuthSetupRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
        }
    }

    /**
     * Stores the body string for the POST and returns this, so configuration can be chained before
     * sending.
     */
    @Override
    public RequestParameters setParameters(String parameters) {
        this.parameters = parameters;
        return this;
    }
}
