/*
 * Wraps a Logger2 library instance and forwards log calls to it, with console output switched off
 * at construction. The app's own Severity enum is turned into the library's severity by matching
 * numeric level, not by name. The most recently constructed wrapper is shared through the static
 * getLogger accessor. The legacy-API flag is stored here and also pushed into the library.
 */
package com.calbeza.bet365App.logging;

import com.calbeza.logging.provider.AppInfoProvider;
import com.calbeza.logging.Logger2;

public final class Logger {
    private static Logger instance;
    private Logger2 loggerLib;
    private boolean useLegacyApi;

    public enum Severity {
        DEBUG(0),
        WARN(1),
        ERROR(2),
        FATAL(3);

        int logLevel;

        Severity(int logLevel) {
            this.logLevel = logLevel;
        }

        /**
         * Scans the constants in declaration order and returns the first whose level matches; any
         * unknown level falls back to DEBUG, so getBy(7) gives DEBUG.
         */
        public static Severity getBy(final int logLevel) {
            Severity res = DEBUG;

            for (final Severity severity : values()) {
                if (severity.logLevel == logLevel) {
                    res = severity;
                    break;
                }
            }

            return res;
        }
    }

    public Logger(final AppInfoProvider appInfoProvider) {
        this.loggerLib = new Logger2(appInfoProvider);

        getLoggerLib().setLogAlsoToConsole(false);

        // Each construction replaces the shared instance, and getLogger returns null until a
        // Logger has been built.
        instance = this;
    }

    public static Logger getLogger() {
        return instance;
    }

    public final Logger2 getLoggerLib() {
        return loggerLib;
    }

    @Deprecated
    public final boolean isUseLegacyApi() {
        return useLegacyApi;
    }

    public final void log(final Severity severity, final String message, final Throwable cause) {
        // The mapping goes through the integer level, so a level of 2 here reaches the library as
        // whatever severity it assigns to 2.
        getLoggerLib().log(com.calbeza.logging.Severity.getBy(severity.logLevel), message, cause);
    }

    public final void logUncaughtException(final String report) {
        // Uncaught-exception reports go out through logRaw at the library's FATAL level.
        getLoggerLib().logRaw(com.calbeza.logging.Severity.getBy(com.calbeza.logging.Severity.FATAL.logLevel), report);
    }

    @Deprecated
    public final void setUseLegacyApi(final boolean useLegacyApi) {
        this.useLegacyApi = useLegacyApi;
        getLoggerLib().setUseLegacyApi(useLegacyApi);
    }
}
