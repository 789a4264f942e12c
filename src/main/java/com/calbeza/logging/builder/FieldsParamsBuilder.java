/*
 * Builds the request body for the current logging API as key=value pairs joined by '&'. Each build
 * clears the instance's LinkedHashMap and then adds the mandatory device, app, message, timestamp
 * and hash values. It then adds the triggering caller and an optional root-cause stack trace,
 * followed by the AdditionalInfo[...] entries. Finally it writes the map out in insertion order
 * with URI-encoded values. The map is shared instance state, so two builds running at once on one
 * instance would mix their entries.
 */
package com.calbeza.logging.builder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calbeza.logging.BuildConfig;
import com.calbeza.logging.provider.AppDataProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class to create the HTTP Post message.
 */
public final class FieldsParamsBuilder implements ParamsBuilder {
    /**
     * The first stack entries describe the stack capture and this builder, so the search starts
     * past them.
     */
    private static final int TRIGGER_INFO_START_FROM_ELEMENT = 3;
    /**
     * Stopping two short of the end keeps trace[index + 1] inside the array.
     */
    private static final int TRIGGER_INFO_LIMIT_ONE_BEFORE_LAST = 2;
    /**
     * Caps the walk down the cause chain, so a chain that loops back on itself still ends.
     */
    private static final int MAX_DEPTH_CAUSE = 10;
    private static final String UNKNOWN = "unknown";

    private Map<String, String> params;
    private AppDataProvider dataProvider;

    public FieldsParamsBuilder(@NonNull AppDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        this.params = new LinkedHashMap<>();
    }

    private void add(String key, String value) {
        // A null value is stored as "unknown", so every key is sent with a value.
        params.put(key, value != null ? value : UNKNOWN);
    }

    // Adds the first caller outside the logging library; nothing is added when none is found.
    private void addLogTriggerInfo() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (int index = TRIGGER_INFO_START_FROM_ELEMENT;
             index < (trace.length - TRIGGER_INFO_LIMIT_ONE_BEFORE_LAST); index++) {
            if (!trace[index].getClassName().startsWith("com.calbeza.logging")) {
                // The frame recorded is the one just below the first frame outside the library.
                // For example, if trace[5] is the first outside class, trace[6] is reported.
                String elClass = trace[index + 1].getClassName();
                String elMethod = trace[index + 1].getMethodName();
                int elLine = trace[index + 1].getLineNumber();
                // StackTraceElement gives a negative line number when the line is unknown or the
                // method is native; both are sent as 0.
                elLine = (elLine >= 0) ? elLine : 0;
                // Produces a value such as "com.example.Foo.bar:42".
                add(ParamsKeys.MandatoryParams.LogTrigger.name(), elClass + '.' + elMethod + ':' + elLine);
                break;
            }
        }
    }

    private void addMandatoryInfo(String message, Throwable throwable) {
        add(ParamsKeys.MandatoryParams.ProductId.name(), dataProvider.getProductID());
        add(ParamsKeys.MandatoryParams.Device.name(), dataProvider.getDeviceName());
        add(ParamsKeys.MandatoryParams.Model.name(), dataProvider.getDeviceModel());
        add(ParamsKeys.MandatoryParams.OSVersion.name(), dataProvider.getOSVersion());
        add(ParamsKeys.MandatoryParams.AppVersion.name(), dataProvider.getAppVersion());
        add(ParamsKeys.MandatoryParams.RegulatedMarket.name(), dataProvider.getMarketName());
        add(ParamsKeys.MandatoryParams.SessionToken.name(), dataProvider.getSessionToken());
        add(ParamsKeys.MandatoryParams.Message.name(), message);

        TimestampHasher hasher = new TimestampHasher();
        // This must run before getDateString and getHash, which both read the stored date, so the
        // timestamp and the hash describe the same instant.
        hasher.createDateString();

        add(ParamsKeys.MandatoryParams.TimeStamp.name(), hasher.getDateString());
        add(ParamsKeys.MandatoryParams.Hash.name(), hasher.getHash());

        // Insertion order is body order: mandatory keys, then LogTrigger and Stacktrace, then the
        // optional keys.
        addLogTriggerInfo();
        addStackTraceInfo(throwable);
    }

    private void addOptionalInfo() {
        // getOptParamKey joins the enum's simple name and the constant, giving
        // "AdditionalInfo[BuildAppId]".
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Build.AppId),
                dataProvider.getApplicationID());
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Build.Type),
                dataProvider.getBuildType());
        // This is the library's own build flag, not the host app's, so the developer name depends
        // on how the library was built.
        if (BuildConfig.DEBUG) {
            add(ParamsKeys.OptionalParams.getOptParamKey(
                            ParamsKeys.OptionalParams.Build.DeveloperName),
                    dataProvider.getDeveloperName());
        }
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Device.Brand),
                dataProvider.getDeviceBrand());
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Device.Id),
                dataProvider.getDeviceId());
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Device.Product),
                dataProvider.getDeviceProduct());
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Device.Locale),
                dataProvider.getDeviceLocale());

        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Firmware.SDK),
                dataProvider.getDeviceSDKVersion());
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Firmware.Release),
                dataProvider.getDeviceReleaseVersion());
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Firmware.Incremental),
                dataProvider.getDeviceIncrementalVersion());

        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Runtime.MemoryFree),
                dataProvider.getFreeMemory());
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Runtime.MemoryTotal),
                dataProvider.getTotalMemory());
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Runtime.MemoryMax),
                dataProvider.getMaxMemory());
        add(ParamsKeys.OptionalParams
                        .getOptParamKey(ParamsKeys.OptionalParams.Runtime.Uptime),
                dataProvider.getUptimeDuration());
    }

    private void addStackTraceInfo(@Nullable Throwable throwable) {
        // With no throwable, no Stacktrace key is sent at all.
        if (throwable != null) {
            Throwable cause = getRootCause(throwable);
            add(ParamsKeys.MandatoryParams.Stacktrace.name(), Log.getStackTraceString(cause));
        }
    }

    private String build() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(param.getKey());
            builder.append('=');
            builder.append(Uri.encode(param.getValue()));
            builder.append('&');
        }
        // Removes the trailing '&'. The map is never empty here because the mandatory entries are
        // always added first.
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString().replace('<', '[').replace('>', ']');
    }

    private Throwable getRootCause(@NonNull Throwable throwable) {
        int depth = 0;
        Throwable currentThrowable = throwable;
        // Follows at most 10 cause links: a chain A→B→C returns C, and a longer chain returns the
        // 11th throwable.
        while (currentThrowable.getCause() != null && depth < MAX_DEPTH_CAUSE) {
            currentThrowable = currentThrowable.getCause();
            depth++;
        }
        return currentThrowable;
    }

    @Override
    public final String build(@NonNull String message, @Nullable Throwable throwable) {
        // The builder is reused between log calls, so values of the previous message must not leak
        params.clear();
        addMandatoryInfo(message, throwable);
        addOptionalInfo();
        return build();
    }
}
