/*
 * Integer codes carried by API-domain errors, which AuthError compares against to classify those
 * errors.
 */
package com.calbeza.auth.error;

public enum APIErrorCode {

    UnauthenticatedError (2),
    ValidationError(5);

    private final int errorCode;

    private APIErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }
}
