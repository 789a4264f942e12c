/*
 * Sends a GET asking how much inactivity time remains in the session, and reports through a
 * Delegate. getKeyUrl drops the path's leading slash when the base URL already ends with one.
 * onFinished parses a successful reply into an InactivityResponse and calls one delegate method:
 * failure for a non-success status, invalid JSON or an error in the response, success otherwise.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.network.response.InactivityResponse;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.GetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RemainingInactivityTimeRequest extends GetRequest {

    /**
     * Fixed path with a leading slash; getKeyUrl may strip that slash.
     */
    private static final String keyUrl = "/Session/RemainingInactivityTime";

    public interface Delegate {

        void remainingInactivityTimeRequestCompletedSuccessfully(InactivityResponse response);
        void remainingInactivityTimeRequestDidFail(AuthError error);
    }

    private final Delegate delegate;


    public RemainingInactivityTimeRequest(String baseURL,Delegate delegate) {

        this.baseURL = baseURL;
        this.delegate= delegate;
    }

    /**
     * A base ending in "/" gets "Session/RemainingInactivityTime", and any other base gets the
     * path unchanged. baseURL must be non-null here.
     */
    @Override
    public String getKeyUrl() {
        String keyUrl = this.keyUrl;
        // avoid a double slash when the base URL already ends with one
        if (baseURL.endsWith("/") && this.keyUrl.startsWith("/")) {
            keyUrl = this.keyUrl.substring(1, this.keyUrl.length());
        }
        return keyUrl;
    }

    @Override
    public void onFinished(ICommand commandReturned) {
        if (commandReturned.getStatus() == ICommand.CommandStatus.kSuccess) {
            String returnedString = commandReturned.getResult();
            try {
                JSONObject jsonResult = new JSONObject(returnedString);
                // Shares InactivityResponse with the inactivity-continue request; a non-null error
                // routes to the failure callback.
                InactivityResponse inactivityTimeResponse = new InactivityResponse(jsonResult);
                if (inactivityTimeResponse.getError() != null) {
                    delegate.remainingInactivityTimeRequestDidFail(inactivityTimeResponse.getError());
                } else {
                    delegate.remainingInactivityTimeRequestCompletedSuccessfully(inactivityTimeResponse);
                }
            } catch (JSONException e) {
                delegate.remainingInactivityTimeRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            // A status other than kSuccess skips parsing and is reported as a connection error.
            delegate.remainingInactivityTimeRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
        }
    }
}
