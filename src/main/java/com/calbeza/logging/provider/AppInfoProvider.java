/*
 * Supplies app-specific values the library cannot read itself, namely context, ids, build type,
 * market, developer name and session token, plus the logging URL.
 */
package com.calbeza.logging.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface AppInfoProvider extends LogUrlProvider {

    @NonNull
    Context getAppContext();

    @NonNull
    String getApplicationID();

    String getBuildType();

    @Nullable
    String getDeveloperName();

    String getMarketName();

    @NonNull
    String getProductID();

    @NonNull
    String getSessionToken();
}
