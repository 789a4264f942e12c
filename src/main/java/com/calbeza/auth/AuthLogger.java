package com.calbeza.auth;

import com.calbeza.auth.interfaces.Logger;

/**
 * Authentication logging layer that allows integrating clients to pass through their
 * own logging implementations to the authentication layer.
 * <br /><br />
 * <b>
 * The logging implementation passed here will be used across the entire authentication mobile layer.
 * If no implementation is passed here nothing will be logged through this utility class.
 * </b>
 */
public final class AuthLogger {

    /**
     * Static, so one logger serves the whole library. While it is null, which is the default, log
     * does nothing.
     */
    private static Logger logger;

    /**
     * To be used within the internal components of the auth-library.
     *
     * @param severity  the severity of the log.
     * @param message   any message to associate with the log.
     * @param throwable any throwable to associate with the log.
     */
    public static void log(Logger.Severity severity, String message, final Throwable throwable) {
        if (logger != null) {
            logger.log(severity, message, throwable);
        }
    }

    /**
     * Stores the logger implementation to be used across the authentication layer.
     * <br /><br />
     * <b>If no logger is specified no logging will be performed across the components of the authentication layer.</b>
     *
     * @param logger the logger to be used within the authentication layer.
     */
    public static void setLogger(Logger logger) {
        // A later call replaces the earlier logger. Passing null turns logging off again.
        AuthLogger.logger = logger;
    }
}
