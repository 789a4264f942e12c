package com.calbeza.auth.error;

/**
 * Unchecked failure of the authentication library's stored state (the crash handler restarts the
 * app when it sees one).
 */
public class AuthenticationRuntimeException extends RuntimeException {

    public AuthenticationRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
