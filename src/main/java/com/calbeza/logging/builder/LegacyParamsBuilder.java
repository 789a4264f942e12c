/*
 * Builds the body for the legacy logging API. It is a single free-text info line holding caller,
 * device, app, message and stack-trace data, URL-encoded as UTF-8 and sent with a ts timestamp and
 * an h hash. The Throwable overload turns the exception into text with Log.getStackTraceString and
 * delegates to the String overload, which does the caller search and the formatting.
 */
package com.calbeza.logging.builder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calbeza.logging.provider.AppDataProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

@Deprecated
public final class LegacyParamsBuilder implements ParamsBuilder {

    private AppDataProvider dataProvider;

    public LegacyParamsBuilder(@NonNull AppDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public final String build(@NonNull String message, @Nullable String stackTrace) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String elClass = "";
        String elMethod = "";
        int elLine = 0;
        // When no frame outside the library is found, class and method stay empty and the line
        // stays 0.
        for (int index = 3; index < (trace.length - 2); index++) {
            if (!trace[index].getClassName().startsWith("com.calbeza.logging")) {
                elClass = trace[index + 1].getClassName();
                elMethod = trace[index + 1].getMethodName();
                elLine = trace[index + 1].getLineNumber();
                break;
            }
        }

        elLine = (elLine >= 0) ? elLine : 0;

        // A null stackTrace from a direct caller is printed as "null" by %s.
        String infoData = String.format(Locale.US, "%s:%s [Line %d]"
                + " Device: %s. OS: %s. AppVersion:%s AppProductId:%s Message: %s StackTrace: %s",
                elClass, elMethod, elLine,
                dataProvider.getDeviceName(), dataProvider.getOSVersion(),
                dataProvider.getAppVersion(), dataProvider.getProductID(),
                message, stackTrace);

        // The replacement runs before encoding, so a constructor frame name such as "<init>" is
        // sent as "[init]".
        infoData = infoData.replace('<', '[').replace('>', ']');

        TimestampHasher hasher = new TimestampHasher();
        hasher.createDateString();

        try {
            return String.format(Locale.US,
                    "ts=%s&h=%s&info=%s",
                    hasher.getDateString(), hasher.getHash(),
                    URLEncoder.encode(infoData, StandardCharsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new AssertionError("UTF-8 not supported");
        }
    }

    @Override
    public final String build(@NonNull String message, @Nullable Throwable throwable) {
        String stackTrace = Log.getStackTraceString(throwable);
        return build(message, stackTrace);
    }
}
