/*
 * Wraps an app-supplied AppInfoProvider. It forwards the provider's methods and adds device, OS,
 * memory and uptime values read from android.os.Build, Runtime and the package manager. The
 * builders read every logged field through this one object, and LogPoster uses it as its URL
 * provider. The construction time is stored so that uptime counts from when the logger was
 * created, not from process start.
 */
package com.calbeza.logging.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;

public final class AppDataProvider implements AppInfoProvider {

    private long startTimeMs;
    private AppInfoProvider provider;

    public AppDataProvider(@NonNull AppInfoProvider provider) {
        this.startTimeMs = System.currentTimeMillis();
        this.provider = provider;
    }

    private String getMemoryAsStr(long bytes) {
        // Divides bytes by 1048576 as a float with two decimals, e.g. 268435456 → "256.00 MB".
        return String.format(Locale.US, "%.2f", (bytes/(float)(1024*1024))) + " MB";
    }

    @NonNull
    @Override
    public final Context getAppContext() {
        return provider.getAppContext();
    }

    public final String getAppVersion() {
        // This fallback is used when the package lookup throws. If versionName itself is null,
        // null is returned and the fields builder sends "unknown".
        String version = "0.0.1";
        try {
            Context context = getAppContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception ignored) { }
        return version;
    }

    @NonNull
    @Override
    public final String getApplicationID() {
        return provider.getApplicationID();
    }

    @Override
    public final String getBuildType() {
        return provider.getBuildType();
    }

    @NonNull
    @Override
    public final String getCompleteLoggingUrl(@NonNull String logApi) {
        return provider.getCompleteLoggingUrl(logApi);
    }

    @Nullable
    @Override
    public final String getDeveloperName() {
        return provider.getDeveloperName();
    }

    public final String getDeviceBrand() {
        return Build.BRAND;
    }

    public final String getDeviceId() {
        return Build.ID;
    }

    public final String getDeviceIncrementalVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public final String getDeviceLocale() {
        return Locale.getDefault().toString();
    }

    public final String getDeviceModel() {
        return Build.MODEL;
    }

    public final String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the manufacturer: manufacturer "Maker" with model "Maker M1" gives
        // "Maker M1", and with model "M1" gives "Maker M1". The match is case-sensitive.
        return (model != null && manufacturer != null && model.startsWith(manufacturer))
                ? model : manufacturer + " " + model;
    }

    public final String getDeviceProduct() {
        return Build.PRODUCT;
    }

    public final String getDeviceReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public final String getDeviceSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public final String getFreeMemory() {
        return getMemoryAsStr(Runtime.getRuntime().freeMemory());
    }

    @Override
    public final String getMarketName() {
        return provider.getMarketName();
    }

    public final String getMaxMemory() {
        return getMemoryAsStr(Runtime.getRuntime().maxMemory());
    }

    public final String getOSVersion() {
        // Returns the same value as getDeviceReleaseVersion.
        return Build.VERSION.RELEASE;
    }

    @NonNull
    @Override
    public final String getProductID() {
        return provider.getProductID();
    }

    @NonNull
    @Override
    public final String getSessionToken() {
        return provider.getSessionToken();
    }

    public final String getTotalMemory() {
        return getMemoryAsStr(Runtime.getRuntime().totalMemory());
    }

    public final String getUptimeDuration() {
        // Integer division truncates, so 2999 ms gives "2 seconds".
        long in_seconds = ((System.currentTimeMillis() - startTimeMs) / 1000);
        return in_seconds + " seconds";
    }

}
