/*
 * Posts to the reality-check continue path to keep a session going, reporting through a Delegate.
 * The caller gives the base URL and delegate, and sets the posted body with setParameters.
 * onFinished turns a successful reply into a ContinueSessionResult and calls one delegate method:
 * failure when the status is not kSuccess, when the body is not valid JSON, or when the result
 * carries an error; success otherwise.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.RequestParameters;
import com.calbeza.auth.network.response.ContinueSessionResult;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.PostRequest;

import java.util.Set;

import org.json.JSONObject;

public class ContinueSessionRequest extends PostRequest implements RequestParameters {

    public interface Delegate {

        void continueSessionRequestCompletedSuccessfully(ContinueSessionResult result);
        void continueSessionRequestDidFail(AuthError error);

    }

    private final Delegate delegate;


    public ContinueSessionRequest(String baseURL, Delegate delegate) {
        this.baseURL = baseURL;
        this.delegate = delegate;
    }


    @Override
    public String getKeyUrl() {
        return "/Session/RealityCheckContinue";
    }

    /**
     * Only one field name, pid, is declared; it is added to the caller's set, which is returned,
     * so the set must be non-null and mutable.
     */
    @Override
    public Set<String> getParameterNames(Set<String> names) {

        names.add("pid");

        return names;
    }

    @Override
    public void onFinished(ICommand commandReturned) {
        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            String returnedString = command.getResult();
            try {
                JSONObject jsonObject = new JSONObject(returnedString);
                // The parsed result decides the outcome: a non-null error goes to the failure
                // callback, anything else counts as success.
                ContinueSessionResult result = new ContinueSessionResult(jsonObject);
                if (result.getError() != null) {
                    delegate.continueSessionRequestDidFail(result.getError());
                } else {
                    delegate.continueSessionRequestCompletedSuccessfully(result);
                }
            } catch (org.json.JSONException e) {
                delegate.continueSessionRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            // A non-success status never reaches JSON parsing and is reported as a connection
            // error.
            delegate.continueSessionRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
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
