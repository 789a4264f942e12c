/*
 * Builds and sends the authentication and session network requests. Each execute method creates a
 * request bound to a base URL from the stored product configuration, collects the standard
 * parameters that request asks for, adds its own URL-encoded values, joins them into one query
 * string, hands that string over and starts the request. The login-style calls put the string on a
 * separate parameters object and then init the request with the members base URL; the other calls
 * use the CSP base URL. init must run before any execute method, because every one of them reads
 * the configuration.
 */
package com.calbeza.auth.session;

import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.AuthLogger;
import com.calbeza.sharedresources.Utils;
import com.calbeza.auth.interfaces.Logger;
import com.calbeza.auth.interfaces.ProductConfig;
import com.calbeza.auth.interfaces.RequestParameters;
import com.calbeza.auth.network.requests.AlternativeAuthSetupRequest;
import com.calbeza.auth.network.requests.AuthenticationMethodsRequest;
import com.calbeza.auth.network.requests.ContinueSessionRequest;
import com.calbeza.auth.network.requests.InactivityContinueSessionRequest;
import com.calbeza.auth.network.requests.LoginRequest;
import com.calbeza.auth.network.requests.LogoutRequest;
import com.calbeza.auth.network.requests.PinValidationRulesRequest;
import com.calbeza.auth.network.requests.RemainingInactivityTimeRequest;
import com.calbeza.auth.network.requests.RevertAuthTokenRequest;
import com.calbeza.auth.network.requests.SessionPollerRequest;
import com.calbeza.auth.network.requests.SessionRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AuthRequestExecutor {

    /**
     * Set only by init. Until then it is null, so any execute method called earlier fails with a
     * NullPointerException when it reads a base URL.
     */
    private ProductConfig config;

    /**
     * Joins the entries as key=value pairs separated by "&" and drops entries whose value is null.
     * Keys are not encoded here, and values are expected to be encoded already. For example,
     * pid=42, OS=2 and txtType=null give "pid=42&OS=2". The pairs follow the map's iteration
     * order, which is unspecified for a HashMap. An empty map, or one holding only null values,
     * gives an empty string.
     */
    private String constructParameterString(Map<String, String> parameters) {
        List<String> params = new ArrayList<>();
        for (String key : parameters.keySet()) {
            String value = parameters.get(key);
            // String.concat throws a NullPointerException on a null argument, so null values must
            // be skipped before the pair is built.
            if (value == null)
                continue;
            params.add(key.concat("=").concat(value));
        }
        return TextUtils.join("&", params.toArray());
    }

    /**
     * URL-encodes a value as UTF-8 form data, so "a b&c" becomes "a+b%26c". A null value is
     * returned as null, and constructParameterString later drops it. If encoding throws, the error
     * is logged and the raw value is returned unchanged.
     */
    private String encodeParameter(String parameter) {
        if (parameter != null) {
            try {
                parameter = URLEncoder.encode(parameter, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                AuthLogger.log(Logger.Severity.ERROR, e.getMessage(), e);
            }
        }
        return parameter;
    }

    /**
     * Asks the request which standard parameter names it needs, collecting them in a fresh set. It
     * then always adds pid and OS and fills a new mutable map with the values. Callers add their
     * own keys to the returned map afterwards.
     */
    private Map<String, String> getStandardParameters(RequestParameters requestParameters) {
        Set<String> parameterNames = requestParameters.getParameterNames(new ArraySet<String>());
        parameterNames.add("pid");
        parameterNames.add("OS");
        return setStandardParameters(new HashMap<String, String>(), parameterNames);
    }

    /**
     * A name with no case here is skipped silently, so a request that asks for an unknown name
     * gets no entry for it. Values come from the device utilities, the product configuration or
     * the application context, and each is URL-encoded. A null value stays null and is dropped
     * later.
     */
    private Map<String, String> setStandardParameters(Map<String, String> parameters, Set<String> parameterNames) {
        for (String name : parameterNames) {
            switch (name) {
                case "Device":
                    parameters.put("Device", encodeParameter(Utils.get().getDeviceIdentifier()));
                    break;
                case "txtType":
                    parameters.put("txtType", encodeParameter(this.config.getProductLoginType()));
                    break;
                case "platform":
                    parameters.put("platform", encodeParameter(this.config.getPlatformID()));
                    break;
                case "pid":
                    parameters.put("pid", encodeParameter(this.config.getProductID()));
                    break;
                case "OS":
                    // The OS value is a fixed literal and is not read from the configuration.
                    parameters.put("OS", encodeParameter("2"));
                    break;
                case "UserAgent":
                    parameters.put("UserAgent", encodeParameter(Utils.getUserAgentString(AuthenticationManager.get().getApplicationContext())));
                    break;
            }
        }
        return parameters;
    }

    /**
     * Sends only the standard parameters that the continue-session request asks for.
     */
    final void executeContinueSessionRequest(ContinueSessionRequest.Delegate delegate) {
        ContinueSessionRequest request = new ContinueSessionRequest(this.config.getBaseCSPURL(), delegate);

        String parameterString = constructParameterString(getStandardParameters(request));
        request.setParameters(parameterString);

        request.execute();
    }

    /**
     * Starts the request without setting any parameter string, unlike the continue-session call
     * above. The remaining-inactivity-time request works the same way.
     */
    final void executeInactivityContinueSessionRequest(InactivityContinueSessionRequest.Delegate delegate) {
        InactivityContinueSessionRequest request = new InactivityContinueSessionRequest(this.config.getBaseCSPURL(), delegate);
        request.execute();
    }

    /**
     * Builds no parameters and starts the request through the overload that takes a boolean flag.
     */
    final void executeLogoutRequest(LogoutRequest.Delegate delegate, LogoutRequest.LogoutType logoutType) {
        LogoutRequest request = new LogoutRequest(this.config.getBaseCSPURL(), delegate, logoutType);
        request.execute(true);
    }

    /**
     * Credentials login. The standard parameters for a credentials login are merged with the
     * encoded username, password, authentication method and device id, and the request goes to the
     * members base URL.
     */
    final void executeLoginRequest(String userName, String password, String authenticationMethod, String deviceId, LoginRequest.Delegate delegate) {
        LoginRequest.CredentialsLoginParameters requestParameters = new LoginRequest.CredentialsLoginParameters();
        Map<String, String> params = getStandardParameters(requestParameters);

        // These keys are added after the standard entries, so a key with the same name as a
        // standard entry would overwrite its value.
        params.put("txtUsername", encodeParameter(userName));
        params.put("txtPassword", encodeParameter(password));
        params.put("AuthenticationMethod", encodeParameter(authenticationMethod));
        params.put("DeviceID", encodeParameter(deviceId));

        String parameterString = constructParameterString(params);

        // The string must be set on the parameters object before init passes that object to the
        // request.
        requestParameters.setParameters(parameterString);
        LoginRequest request = new LoginRequest();
        // The authentication method goes to init raw, in addition to its encoded copy in the query
        // string.
        request.init(config.getBaseMembersURL(), requestParameters, authenticationMethod, delegate);

        request.execute();
    }

    final void executeSessionRequest(SessionRequest.Delegate delegate) {
        SessionRequest request = new SessionRequest(this.config.getBaseCSPURL(), delegate);

        String parameterString = constructParameterString(getStandardParameters(request));
        request.setParameters(parameterString);

        request.execute();
    }

    final void executeSessionPollerRequest(SessionPollerRequest.Delegate delegate) {
        SessionPollerRequest request = new SessionPollerRequest(this.config.getBaseCSPURL(), delegate);

        String parameterString = constructParameterString(getStandardParameters(request));
        request.setParameters(parameterString);

        request.execute();
    }

    final void executeRemainingInactivityTimeRequest(RemainingInactivityTimeRequest.Delegate delegate) {
        RemainingInactivityTimeRequest request = new RemainingInactivityTimeRequest(this.config.getBaseCSPURL(), delegate);
        request.execute();
    }

    final void executeGetAuthenticationMethodsRequest(String countryCode, AuthenticationMethodsRequest.Delegate delegate) {
        AuthenticationMethodsRequest request = new AuthenticationMethodsRequest(this.config.getBaseCSPURL(), delegate);

        Map<String, String> params = getStandardParameters(request);
        params.put("CountryCode", encodeParameter(countryCode));
        String parameterString = constructParameterString(params);
        request.setParameters(parameterString);

        request.execute();
    }

    /**
     * Sends the token, device id and method for the PIN rules lookup. PinValidator calls this with
     * the method "Pin" and passes itself as the delegate.
     */
    final void executePinValidationRulesRequest(String authToken, String deviceId, String method, PinValidationRulesRequest.Delegate delegate) {
        PinValidationRulesRequest request = new PinValidationRulesRequest(this.config.getBaseCSPURL(), delegate);
        Map<String, String> params = getStandardParameters(request);

        params.put("StandardAuthenticationToken", encodeParameter(authToken));
        params.put("DeviceID", encodeParameter(deviceId));
        params.put("AuthenticationMethod", encodeParameter(method));

        String parameterString = constructParameterString(params);
        request.setParameters(parameterString);
        request.execute();
    }

    /**
     * The PIN is passed raw to the request constructor and also URL-encoded into the query string.
     */
    final void executeAuthSetupRequest(String pin, String method, String authToken, String deviceId, AlternativeAuthSetupRequest.Delegate delegate) {
        AlternativeAuthSetupRequest request = new AlternativeAuthSetupRequest(this.config.getBaseCSPURL(), pin, delegate);
        Map<String, String> params = getStandardParameters(request);

        params.put("pin", encodeParameter(pin));
        params.put("StandardAuthenticationToken", encodeParameter(authToken));
        params.put("DeviceID", encodeParameter(deviceId));
        params.put("AuthenticationMethod", encodeParameter(method));

        String parameterString = constructParameterString(params);
        request.setParameters(parameterString);
        request.execute();
    }

    /**
     * Follows the same flow as executeLoginRequest, but uses the PIN login parameters and sends
     * the PIN and an authentication token instead of a username and password.
     */
    final void executePinLoginRequest(String pin, String authenticationMethod, String authenticationToken, String deviceId, LoginRequest.Delegate delegate) {
        LoginRequest.PinLoginParameters requestParameters = new LoginRequest.PinLoginParameters();
        Map<String, String> params = getStandardParameters(requestParameters);

        params.put("pin", encodeParameter(pin));
        params.put("AuthenticationToken", encodeParameter(authenticationToken));
        params.put("AuthenticationMethod", encodeParameter(authenticationMethod));
        params.put("DeviceID", encodeParameter(deviceId));

        String parameterString = constructParameterString(params);

        requestParameters.setParameters(parameterString);
        LoginRequest request = new LoginRequest();

        request.init(config.getBaseMembersURL(), requestParameters, authenticationMethod, delegate);
        request.execute();
    }

    /**
     * Re-authenticates with a stored token alone, using the token login parameter set and no
     * username, password or PIN.
     */
    final void executeKeepMeLoggedInReAuthenticationRequest(String authenticationToken, String authenticationMethod, String deviceId, LoginRequest.Delegate delegate) {
        LoginRequest.AuthenticationTokenLoginParameters requestParameters = new LoginRequest.AuthenticationTokenLoginParameters();
        Map<String, String> params = getStandardParameters(requestParameters);

        params.put("AuthenticationToken", encodeParameter(authenticationToken));
        params.put("AuthenticationMethod", encodeParameter(authenticationMethod));
        params.put("DeviceID", encodeParameter(deviceId));

        String parameterString = constructParameterString(params);

        requestParameters.setParameters(parameterString);
        LoginRequest request = new LoginRequest();

        request.init(config.getBaseMembersURL(), requestParameters, authenticationMethod, delegate);
        request.execute();
    }

    /**
     * Sends the device id and token, together with the revert request's standard parameters, to
     * the CSP base URL.
     */
    final void executeRevertAuthTokenRequest(String deviceId, String authToken, RevertAuthTokenRequest.Delegate delegate) {
        RevertAuthTokenRequest request = new RevertAuthTokenRequest(this.config.getBaseCSPURL(), delegate);
        Map<String, String> params = getStandardParameters(request);
        params.put("AuthenticationToken", encodeParameter(authToken));
        params.put("DeviceID", encodeParameter(deviceId));
        String parameterString = constructParameterString(params);
        request.setParameters(parameterString);
        request.execute();
    }

    /**
     * Returns this, so creating and configuring the executor can be chained. Calling it again
     * replaces the configuration for all later requests.
     */
    public final AuthRequestExecutor init(ProductConfig config) {
        this.config = config;
        return this;
    }

    public final ProductConfig getConfig() {
        return config;
    }
}
