/*
 * Sends a GET that polls session state, with the query string carried in the path. setParameters
 * stores the query text, and getKeyUrl appends it after a divider, so setParameters must run
 * before the URL is built. onFinished parses a successful reply into a SessionPollerResult and
 * calls one delegate method: failure for a non-success status, invalid JSON or an error in the
 * result, success otherwise.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.RequestParameters;
import com.calbeza.auth.network.response.SessionPollerResult;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.GetRequest;

import java.util.Set;

import org.json.JSONObject;

public class SessionPollerRequest extends GetRequest implements RequestParameters {

    public interface Delegate {

        void sessionPollerRequestCompletedSuccessfully(SessionPollerResult response);
        void sessionPollerRequestDidFail(AuthError error);
    }

    /**
     * Placed between the path and the query text, so the path ends "/PollSessionState/?" before
     * the query.
     */
    private static final String PARAM_DIVIDER = "/?";

    /**
     * Query text appended to the path; stays null until setParameters is called.
     */
    private String queryParameters;
    private final Delegate delegate;

    public SessionPollerRequest(String baseURL, Delegate delegate) {
        this.baseURL = baseURL;
        this.delegate = delegate;
    }

    /**
     * With query text "pid=5" this returns "/realityCheck/PollSessionState/?pid=5". Before
     * setParameters, Java string concatenation yields ".../?null".
     */
    @Override
    public String getKeyUrl() {
        return "/realityCheck/PollSessionState" + PARAM_DIVIDER + queryParameters;
    }

    /**
     * Declares pid as the only parameter name, added to and returned with the caller's set.
     */
    @Override
    public Set<String> getParameterNames(Set<String> names) {

        names.add("pid");

        return names;
    }

    public String getParameters() {

        return queryParameters;
    }

    @Override
    public void onFinished(ICommand commandReturned) {
        if (commandReturned.getStatus() == ICommand.CommandStatus.kSuccess) {
            String returnedString = commandReturned.getResult();
            try {
                JSONObject jsonObject = new JSONObject(returnedString);

                SessionPollerResult sessionResponse = new SessionPollerResult(jsonObject);

                if (sessionResponse.getError() != null) {
                    delegate.sessionPollerRequestDidFail(sessionResponse.getError());
                } else {
                    delegate.sessionPollerRequestCompletedSuccessfully(sessionResponse);
                }
            } catch (org.json.JSONException e) {
                delegate.sessionPollerRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            delegate.sessionPollerRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
        }
    }

    /**
     * Unlike the POST requests, this stores query text used by getKeyUrl, not a request body.
     */
    @Override
    public RequestParameters setParameters(String queryParameters) {

        this.queryParameters = queryParameters;

        return this;
    }
}
