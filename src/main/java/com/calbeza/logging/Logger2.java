/*
 * Sends log entries to a remote logging service. The public log builds a URL-encoded parameter
 * string from a message and an optional throwable, while logRaw takes a string that is already
 * built. Both go through the private log, which creates a LogPoster over the shared
 * AppDataProvider on every call. The ParamsBuilder is created lazily on first use and is replaced
 * whenever setUseLegacyApi is called, so the legacy flag picks both the body format and the
 * endpoint path.
 */
package com.calbeza.logging;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.calbeza.logging.provider.AppDataProvider;
import com.calbeza.logging.provider.AppInfoProvider;
import com.calbeza.logging.builder.FieldsParamsBuilder;
import com.calbeza.logging.builder.LegacyParamsBuilder;
import com.calbeza.logging.builder.ParamsBuilder;

/**
 * Entry point for sending log messages to the remote logging service.
 */

public final class Logger2 {

    private ParamsBuilder logParamsBuilder;
    /**
     * One provider per logger; its construction time is the zero point of the reported uptime.
     */
    private AppDataProvider dataProvider;
    private boolean logAlsoToConsole = false;
    private boolean useLegacyApi = false;

    public Logger2(@NonNull AppInfoProvider provider) {
        this.dataProvider = new AppDataProvider(provider);
    }

    private void initLogParamsBuilder() {
        logParamsBuilder = useLegacyApi ? new LegacyParamsBuilder(dataProvider)
                : new FieldsParamsBuilder(dataProvider);
    }

    private void log(@NonNull final Severity severity, @NonNull final String params) {
        // A fresh poster per call starts on the "/AppLog/" path, so turning the legacy flag off
        // again takes effect on the next call.
        LogPoster poster = new LogPoster(dataProvider);
        if (useLegacyApi) {
            poster.setUseLegacyApi();
        }

        poster.log(severity, params);

        if (logAlsoToConsole) {
            String tag = getClass().getCanonicalName();
            String msg =  severity.name() + "\n" + Uri.decode(params).replaceAll("&", "\n");
        }
    }

    /**
     * Lazy creation uses whatever legacy flag is set at the first call.
     */
    public final ParamsBuilder getLogParamsBuilder() {
        if (logParamsBuilder == null) {
            initLogParamsBuilder();
        }
        return logParamsBuilder;
    }

    public final void log(@NonNull final Severity severity, @NonNull final String message,
                             @Nullable final Throwable throwable) {
        log(severity, getLogParamsBuilder().build(message, throwable));
    }

    public final void logRaw(@NonNull final Severity severity, @NonNull final String params) {
        log(severity, params);
    }

    public final void setLogAlsoToConsole(boolean logAlsoToConsole) {
        this.logAlsoToConsole = logAlsoToConsole;
    }

    /**
     * Setter of logging API version
     *
     * @param useLegacyApi <code>true</code>/<code>false</code> to
     *                     use the legacy Logging API (<code>true</code>) or the current API (<code>false</code>)
     */
    @Deprecated
    public final void setUseLegacyApi(boolean useLegacyApi) {
        this.useLegacyApi = useLegacyApi;
        // Rebuilding here keeps the body format in step with the endpoint chosen in log; a builder
        // created earlier would otherwise keep the old format.
        initLogParamsBuilder();
    }

}
