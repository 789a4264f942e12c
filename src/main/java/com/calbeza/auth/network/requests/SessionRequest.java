/*
 * Sends a GET for session data, with the query string carried in the path. The caller stores the
 * query text through setParameters before the URL is built. getKeyUrl appends that text after a
 * divider. onFinished parses a successful reply into a SessionResponse and calls one delegate
 * method: failure for a non-success status, invalid JSON or an error in the response, success
 * otherwise.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.RequestParameters;
import com.calbeza.auth.network.response.SessionResponse;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.GetRequest;

import java.util.Set;

import org.json.JSONObject;

public class SessionRequest extends GetRequest implements RequestParameters {

    public interface Delegate {

        void sessionRequestCompletedSuccessfully(SessionResponse response);
        void sessionRequestDidFail(AuthError error);
    }

    private static final String PARAM_DIVIDER = "/?";

    private String queryParameters;
    private final Delegate delegate;

    public SessionRequest(String baseURL, Delegate delegate) {
        this.baseURL = baseURL;
        this.delegate = delegate;
    }

    @Override
    public String getKeyUrl() {
        // With query text "a=1" this returns "/Session/Data/?a=1". If setParameters was never
        // called, concatenation gives "/Session/Data/?null".
        return "/Session/Data" + PARAM_DIVIDER + queryParameters;
    }

    /**
     * Declares no parameter names and returns the caller's set unchanged.
     */
    @Override
    public Set<String> getParameterNames(Set<String> names) {
        return names;
    }

    /**
     * Returns the stored query text, or null if setParameters was never called.
     */
    public String getParameters() {

        return queryParameters;
    }

    @Override
    public void onFinished(ICommand commandReturned) {
        if (commandReturned.getStatus() == ICommand.CommandStatus.kSuccess) {
            String returnedString = commandReturned.getResult();
            try {
                JSONObject jsonObject = new JSONObject(returnedString);

                SessionResponse sessionResponse = new SessionResponse(jsonObject);

                // A body that parses but holds an error goes to the failure callback; only an
                // error-free response counts as success.
                if (sessionResponse.getError() != null) {
                    delegate.sessionRequestDidFail(sessionResponse.getError());
                } else {
                    delegate.sessionRequestCompletedSuccessfully(sessionResponse);
                }
            } catch (org.json.JSONException e) {
                delegate.sessionRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            delegate.sessionRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
        }
    }

    /**
     * Stores the query text that getKeyUrl appends to the path, and returns this for chaining.
     */
    @Override
    public RequestParameters setParameters(String queryParameters) {

        this.queryParameters = queryParameters;

        return this;
    }
}
