/*
 * Describes a network failure as a domain string, an integer code and a text. The two factories
 * fill in the shared domain with code 1 (API) or code 2 (connection) taken from NetErrorCode.
 * isNetworkConnectionError compares only the code, so any error built through the public
 * constructor with code 2 counts as a connection error, whatever its domain.
 */
package com.calbeza.net.error;

public final class NetworkError {

    private String  errorDomain;
    private int     errorCode;
    private String  errorDescription;

    public static NetworkError networkAPIError() {
        return new NetworkError("com.calbeza.networkerrordomain", NetErrorCode.NetworkAPIError.getErrorCode(), "Network API Error");
    }

    public static NetworkError networkConnectionError() {
        return new NetworkError("com.calbeza.networkerrordomain", NetErrorCode.NetworkConnectionError.getErrorCode(), "Network Connection Error");
    }

    public NetworkError(String errorDomain, int errorCode, String errorDescription) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getErrorDescription() {
        return errorDescription;
    }

    public final String getErrorDomain() {
        return errorDomain;
    }

    public final boolean isNetworkConnectionError() {
        return getErrorCode() == NetErrorCode.NetworkConnectionError.getErrorCode();
    }
}
