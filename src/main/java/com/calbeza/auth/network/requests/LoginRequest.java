/*
 * Builds and sends a login POST to a fixed page path, with one of three parameter holders: token,
 * PIN or username and password. Each holder declares the field names of its login kind and keeps
 * the body string given to setParameters. The matching init overload copies that string, with the
 * base URL, login type and delegate, into the request. execute then posts it through a fresh
 * command whose listener is this request. So the holder's setParameters must run before init, and
 * init before execute. onFinished passes each JSON-parsable reply to the success callback as a
 * LoginResponse built with the login type. A non-success status or an unparsable body goes to the
 * failure callback.
 */
package com.calbeza.auth.network.requests;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.interfaces.RequestParameters;
import com.calbeza.auth.network.response.LoginResponse;
import com.calbeza.net.api.CommandFactory;
import com.calbeza.net.api.ICommand;
import com.calbeza.net.error.NetworkError;
import com.calbeza.net.request.PostRequest;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends PostRequest {

    /**
     * Parameter holder for token login; its field list is the PIN holder's list without "pin".
     */
    public static final class AuthenticationTokenLoginParameters implements RequestParameters {

        /**
         * Package-private so the init overloads can read it; stays null until setParameters is
         * called.
         */
        String parameters;

        @Override
        public final Set<String> getParameterNames(Set<String> names) {

            names.add("AuthenticationToken");
            names.add("txtType");
            names.add("AuthenticationMethod");
            names.add("platform");
            names.add("Device");
            names.add("DeviceID");

            return names;
        }

        @Override
        public final RequestParameters setParameters(String parameters) {

            this.parameters = parameters;

            return this;
        }
    }

    /**
     * Parameter holder for PIN login: the token-login fields plus "pin".
     */
    public static final class PinLoginParameters implements RequestParameters {

        String parameters;

        @Override
        public final Set<String> getParameterNames(Set<String> names) {

            names.add("pin");
            names.add("AuthenticationToken");
            names.add("txtType");
            names.add("AuthenticationMethod");
            names.add("platform");
            names.add("Device");
            names.add("DeviceID");

            return names;
        }

        @Override
        public final RequestParameters setParameters(String parameters) {

            this.parameters = parameters;

            return this;
        }
    }

    /**
     * Parameter holder for username and password login; no token field is declared.
     */
    public static final class CredentialsLoginParameters implements RequestParameters {

        String parameters;

        @Override
        public final Set<String> getParameterNames(Set<String> names) {

            names.add("txtUsername");
            names.add("txtPassword");
            names.add("txtType");
            names.add("AuthenticationMethod");
            names.add("platform");
            names.add("Device");
            names.add("DeviceID");

            return names;
        }

        @Override
        public final RequestParameters setParameters(String parameters) {

            this.parameters = parameters;

            return this;
        }
    }

    public interface Delegate {
        void loginRequestCompletedSuccessfully(LoginResponse loginResponse);
        void loginRequestDidFail(AuthError error);
    }

    /**
     * Not final, because these are filled by init after construction rather than by a constructor.
     */
    private Delegate delegate;
    private String loginType;

    /**
     * Shared by the three public overloads, which differ only in the holder type they accept.
     */
    private void init(String baseURL, String parameters, String loginType, final Delegate delegate) {

        this.baseURL = baseURL;
        this.parameters = parameters;
        this.delegate = delegate;
        this.loginType = loginType;
    }

    /**
     * A new command is taken from the factory on each call, and this request is registered as its
     * listener so onFinished receives the result. setIfError is cleared before the POST to
     * getUrl() with the stored body.
     */
    @Override
    public void execute() {

        command = CommandFactory.getCmd();
        command.setListener(this);
        command.setIfError(null);
        command.execPost(getUrl(), parameters);
    }

    @Override
    public String getKeyUrl() {
        return "/lp/default.aspx";
    }

    /**
     * Only the body string is taken from ps; if ps.setParameters was not called first, parameters
     * stays null when execute posts.
     */
    public LoginRequest init(String baseURL, AuthenticationTokenLoginParameters ps, String loginType, Delegate delegate) {
        init(baseURL, ps.parameters, loginType, delegate);
        return this;
    }

    public LoginRequest init(String baseURL, PinLoginParameters ps, String loginType, Delegate delegate) {
        init(baseURL, ps.parameters, loginType, delegate);
        return this;
    }

    public LoginRequest init(String baseURL, CredentialsLoginParameters ps, String loginType, Delegate delegate) {
        init(baseURL, ps.parameters, loginType, delegate);
        return this;
    }

    @Override
    public void onFinished(ICommand commandReturned) {
        if (commandReturned.getStatus() == ICommand.CommandStatus.kSuccess) {
            String returnedString = commandReturned.getResult();
            try {
                JSONObject jsonResult = new JSONObject(returnedString);
                // No error check happens here: any body that parses as JSON reaches the success
                // callback, and loginType travels inside the response.
                LoginResponse loginResponse = new LoginResponse(jsonResult,loginType);
                delegate.loginRequestCompletedSuccessfully(loginResponse);
            } catch (JSONException e) {
                // A reply that is not a JSON object is the only failure path once the status is
                // kSuccess.
                delegate.loginRequestDidFail(AuthError.networkRequestError());
            }
        } else {
            delegate.loginRequestDidFail(new AuthError(NetworkError.networkConnectionError()));
        }
    }
}
