package com.calbeza.sharedresources.error;

/**
 * Thrown when the app cannot go on in its current state; the crash handler restarts the app for it.
 */
public class AfterAppRestartException extends RuntimeException {

    public AfterAppRestartException(String message) {
        super(message);
    }
}
