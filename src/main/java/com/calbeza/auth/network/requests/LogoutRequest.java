/*
 * Sends a GET to one of three logout paths, chosen by the LogoutType given at construction, and
 * reports through a Delegate. onFinished reads the JSON reply directly rather than through a
 * response class. An "E" object whose integer "C" is above zero becomes an AuthError. Otherwise
 * the boolean "R" decides between the success and failure callbacks. On success the delegate
 * receives this request itself.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.GetRequest;

import org.json.JSONObject;

public class LogoutRequest extends GetRequest {
    /**
     * Key of the boolean success flag in the reply.
     */
    private static final String JSON_RESULT = "R";

    public interface Delegate {

        void logoutRequestCompletedSuccessfully(LogoutRequest logout);
        void logoutRequestDidFail(AuthError error);
    }

    public enum LogoutType {
        normal,
        realityCheck,
        inactivity
    }

    private final Delegate delegate;
    private final LogoutType logoutType;


    public LogoutRequest(String baseURL,Delegate delegate,LogoutType logoutType) {
        this.baseURL = baseURL;
        this.delegate= delegate;
        this.logoutType = logoutType;
    }

    /**
     * The switch maps each of the three enum constants to its own path, so the initial null is
     * replaced for every value.
     */
    @Override
    public String getKeyUrl() {

        String keyUrl = null;

        switch (logoutType){

            case normal:
                keyUrl = "/Session/Logout";
                break;
            case realityCheck:
                keyUrl = "/Session/RealityCheckLogout";
                break;
            case inactivity:
                keyUrl = "/Session/InactivityLogout";
                break;
        }
        return keyUrl;
    }

    @Override
    public void onFinished(ICommand commandReturned) {
        if (commandReturned.getStatus() == ICommand.CommandStatus.kSuccess) {
            String returnedString = commandReturned.getResult();
            try {
                JSONObject jsonObject = new JSONObject(returnedString);

                if(jsonObject.has("E")){

                    // An "E" that is not an object, such as null, falls through to the result check.
                    JSONObject error = jsonObject.optJSONObject("E");

                    if(error != null) {
                        // getInt throws if "C" is missing or not a number, and the catch below
                        // turns that into a network request error.
                        int errorCodeId = error.getInt("C");
                        // A code of zero or less is not treated as an error; control continues to
                        // the "R" check.
                        if (errorCodeId > 0) {
                            AuthError errorResponse = AuthError.errorFromJSONError(error);
                            delegate.logoutRequestDidFail(errorResponse);
                            return;
                        }
                    }
                }

                // optBoolean yields false when "R" is absent or not a boolean, so such a reply
                // fails. For example, a body of only {} leads to the failure callback.
                boolean isSucceed = jsonObject.optBoolean(JSON_RESULT);

                if (!isSucceed) {

                    delegate.logoutRequestDidFail(AuthError.networkRequestError());
                } else {

                    // The delegate gets this request, so it can read which logout was performed.
                    delegate.logoutRequestCompletedSuccessfully(this);
                }

            } catch (org.json.JSONException e) {
                delegate.logoutRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            delegate.logoutRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
        }
    }
}
