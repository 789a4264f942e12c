/*
 * Contract for logging a message and an optional throwable at one of four severities, ranked by
 * logLevel from 0 to 3.
 */
package com.calbeza.auth.interfaces;

public interface Logger {
    public enum Severity {
        DEBUG(0),
        WARN(1),
        ERROR(2),
        FATAL(3);

        public int logLevel;
        Severity(int logLevel) {
            this.logLevel = logLevel;
        }
    }

    void log(Severity severity, String message, Throwable exception);
}
