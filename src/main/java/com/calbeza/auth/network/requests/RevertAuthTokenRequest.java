/*
 * Posts to the revert-token path and reports through a Delegate. The caller sets the posted body
 * with setParameters. onFinished parses the JSON reply into a RevertAuthTokenResult and uses that
 * result only to check for an error. On success the delegate receives this request, not the parsed
 * result. On failure it receives the result's error, a request error for invalid JSON, or a
 * connection error for a non-success status.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.RequestParameters;
import com.calbeza.auth.network.response.RevertAuthTokenResult;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.PostRequest;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RevertAuthTokenRequest extends PostRequest implements RequestParameters{

    private final Delegate delegate;

    public RevertAuthTokenRequest(String baseURL,Delegate delegate) {
        this.baseURL = baseURL;
        this.delegate= delegate;
    }

    public interface Delegate {
        /**
         * Receives the request object itself; nothing from the parsed reply is passed on success.
         */
        void revertAuthTokenRequestCompletedSuccessfully(RevertAuthTokenRequest revertAuthToken);
        void revertAuthTokenRequestDidFail(AuthError error);
    }

    @Override
    public String getKeyUrl() {
        return "/Authentication/RevertAuthorisationToken";
    }

    /**
     * Adds the device id and token field names to the caller's set and returns that set, which
     * must be non-null and mutable.
     */
    @Override
    public Set<String> getParameterNames(Set<String> names) {
        names.add("DeviceID");
        names.add("AuthenticationToken");

        return names;
    }

    @Override
    public void onFinished(ICommand commandReturned) {
        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            String returnedString = command.getResult();
            try {
                JSONObject jsonResult = new JSONObject(returnedString);
                // The result is built only to read its error; a null error is treated as success.
                RevertAuthTokenResult result = new RevertAuthTokenResult(jsonResult);
                if (result.getError() != null) {
                    delegate.revertAuthTokenRequestDidFail(result.getError());
                } else {
                    delegate.revertAuthTokenRequestCompletedSuccessfully(this);
                }
            } catch (JSONException e) {
                delegate.revertAuthTokenRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            delegate.revertAuthTokenRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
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
