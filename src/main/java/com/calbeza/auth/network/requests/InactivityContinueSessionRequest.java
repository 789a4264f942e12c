/*
 * Sends a GET to the inactivity continue path and reports the outcome through a Delegate.
 * getKeyUrl adjusts the path so that it joins the base URL without a doubled slash. onFinished
 * parses a successful reply into an InactivityResponse and calls one delegate method: failure for
 * a non-success status, unparsable JSON or an error inside the response, success otherwise.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.network.response.InactivityResponse;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.GetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InactivityContinueSessionRequest extends GetRequest {
    /**
     * Fixed path with a leading slash; getKeyUrl may return it without that slash.
     */
    private static final String keyUrl = "/Session/InactivityContinue";

    public interface Delegate {

        void inactivityContinueSessionRequestCompletedSuccessfully(InactivityResponse response);
        void inactivityContinueSessionRequestDidFail(AuthError error);
    }

    private final Delegate delegate;


    public InactivityContinueSessionRequest(String baseURL, Delegate delegate) {
        this.baseURL = baseURL;
        this.delegate = delegate;
    }

    /**
     * For a base URL ending in "/", this returns "Session/InactivityContinue". Any other base gets
     * "/Session/InactivityContinue". baseURL must be set, because endsWith is called on it.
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
                // The same response type is used for the remaining-time request; its error field
                // decides which callback runs.
                InactivityResponse inactivityTimeResponse = new InactivityResponse(jsonResult);
                if (inactivityTimeResponse.getError() != null) {
                    delegate.inactivityContinueSessionRequestDidFail(inactivityTimeResponse.getError());
                } else {
                    delegate.inactivityContinueSessionRequestCompletedSuccessfully(inactivityTimeResponse);
                }
            } catch (JSONException e) {
                delegate.inactivityContinueSessionRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            // Any status other than kSuccess is reported as a connection error, without reading
            // the body.
            delegate.inactivityContinueSessionRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
        }
    }
}
