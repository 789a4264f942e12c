/*
 * Posts a request to the Methods path asking which authentication methods are available, and
 * reports back through a Delegate. The caller supplies the base URL and delegate, then sets the
 * posted body with setParameters. When the command finishes, onFinished parses the JSON reply into
 * an AuthenticationMethodsResponse and calls one delegate method: failure for a non-success
 * status, unparsable JSON or an error in the response, success otherwise.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.RequestParameters;
import com.calbeza.auth.network.response.AuthenticationMethodsResponse;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.PostRequest;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationMethodsRequest extends PostRequest implements RequestParameters{

    private final Delegate delegate;

    public AuthenticationMethodsRequest(String baseURL,Delegate delegate) {
        this.baseURL = baseURL;
        this.delegate= delegate;
    }

    public interface Delegate {
        void authenticationMethodsRequestCompletedSuccessfully(AuthenticationMethodsResponse response);
        void authenticationMethodsRequestDidFail(AuthError error);
    }


    @Override
    public String getKeyUrl() {
        return "/Authentication/Methods";
    }

    /**
     * Adds the country, device and user-agent field names to the caller's set and returns the same
     * set, which must be non-null and mutable.
     */
    @Override
    public Set<String> getParameterNames(Set<String> names) {
        names.add("CountryCode");
        names.add("Device");
        names.add("UserAgent");

        return names;
    }

    @Override
    public void onFinished(ICommand commandReturned) {
        if (commandReturned.getStatus() == ICommand.CommandStatus.kSuccess) {
            String returnedString = commandReturned.getResult();
            try {
                JSONObject jsonObject = new JSONObject(returnedString);
                AuthenticationMethodsResponse result = new AuthenticationMethodsResponse(jsonObject);
                // The response exposes its error as a field; a non-null value means the body
                // parsed but the server reported a failure.
                if (result.error != null) {
                    delegate.authenticationMethodsRequestDidFail(result.error);
                } else {
                    delegate.authenticationMethodsRequestCompletedSuccessfully(result);
                }
            } catch (JSONException e) {
                // A body that is not a JSON object lands here and is reported as a request error,
                // distinct from the connection error below.
                delegate.authenticationMethodsRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            delegate.authenticationMethodsRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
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
