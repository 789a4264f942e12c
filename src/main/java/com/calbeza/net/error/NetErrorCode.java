/*
 * Assigns each network failure kind a fixed integer code, 1 or 2, which getErrorCode returns.
 */
package com.calbeza.net.error;

public enum NetErrorCode {
    NetworkAPIError(1),

    NetworkConnectionError(2);

    protected final int code;

    NetErrorCode(final int code) {
        this.code = code;
    }


    public final int getErrorCode() {
        return code;
    }
}
