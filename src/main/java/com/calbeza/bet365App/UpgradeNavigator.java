/*
 * Gathers app-wide helpers: asset checks and bitmap loading, a lookup of installable apps in the
 * latest content, opening external URLs, fixed build and product checks, clearing stored login
 * data, and starting full-screen error and upgrade activities. Most members are static;
 * openExternalUrl and resetUserAuthData need the lazily created instance from get(), which keeps
 * one prebuilt Custom Tabs intent. That intent and the fallback browser intent are started from
 * the application context rather than an Activity, so both carry FLAG_ACTIVITY_NEW_TASK.
 */
package com.calbeza.bet365App;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;

import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.error.LocationErrorActivity;
import com.calbeza.bet365App.error.UserCountryLocationRestrictedActivity;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.model.entities.GTMoreApp;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public final class UpgradeNavigator {
    private static UpgradeNavigator utils = null;

    private CustomTabsIntent customTabsIntent;

    private UpgradeNavigator() {
        initCustomTabsIntentInstance();
    }

    /**
     * Asset paths are relative to the assets root, so one leading slash is dropped first, e.g.
     * "/img/logo.png" is looked up as "img/logo.png". Any exception while opening, not only a
     * missing file, yields false.
     */
    public static boolean assetExists(Context context, String name) {
        if (name.startsWith("/")) {
            name = name.substring(1);
        }

        boolean exists = true;
        try {
            context.getAssets().open(name).close();
        } catch (Exception e) {
            exists = false;
        }

        return exists;
    }

    /**
     * Works on a file-system path, not the AssetManager: null, or a path without "assets" in it
     * (case-insensitive, US locale), returns false without touching the disk; otherwise the file's
     * existence decides.
     */
    public static boolean assetExists(String absolutePath) {

        if (absolutePath == null) {
            return false;
        }

        if (!absolutePath.toLowerCase(Locale.US).contains("assets")) {
            return false;
        }

        File obb = new File( absolutePath );
        return obb.exists();
    }

    public static void displayMemoryUsage(String filter) {
        "Live".equals("DEV");
    }

    public static GTMoreApp findAppToInstall(String appScheme) {

        try {
            List<GTMoreApp> moreApps = ContentRepository.getSingleton().getLatestContentVersion().getGTGamesPage().getMoreApps();

            for (GTMoreApp moreApp : moreApps) {
                if (moreApp.getScheme().toLowerCase(Locale.US).contains(appScheme.toLowerCase(Locale.US)))
                    return moreApp;
            }
        } catch (NullPointerException e) {
            GTGamingApplication.getLogger().log(Logger.Severity.WARN, "Search for app to install failed, no data to search", e);
        }

        return null;
    }


    /**
     * Strips one leading slash like assetExists and closes the stream in finally even when
     * decoding throws. IOException from open reaches the caller; undecodable data gives a null
     * bitmap instead.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) throws IOException {
        AssetManager assetManager = context.getAssets();

        if (filePath.startsWith("/")) {
            filePath= filePath.substring(1);
        }

        InputStream is = assetManager.open(filePath);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            return bitmap;
        } finally {
            is.close();
        }
    }

    public static UpgradeNavigator get() {

        if (utils == null) {
            utils = new UpgradeNavigator();
        }

        return utils;
    }

    /**
     * Tries the Custom Tab first; if no activity handles it, falls back to ACTION_VIEW and checks
     * resolveActivity before starting, so a device with no handler only logs a warning rather than
     * throwing again.
     */
    public final void openExternalUrl(String url) {

        Uri webpage = Uri.parse(url);
        try {
            customTabsIntent.launchUrl(getAppContext(), webpage);
        } catch (ActivityNotFoundException ex) {
            GTGamingApplication.getLogger().log( Logger.Severity.WARN, "Unable to launch external url via chrome tab", ex );

            Intent intent = new Intent( Intent.ACTION_VIEW );
            intent.setData( Uri.parse( url + "" ) );
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

            if( isIntentAvailable( intent ) ) {
                getAppContext().startActivity( intent );
            }else {
                GTGamingApplication.getLogger().log( Logger.Severity.WARN, "Unable to launch external url", new Throwable() );
            }
        }
    }


    private Context getAppContext() {
        return GTGamingApplication.getContext();
    }

    public static String getLocaleLanguage() {
        return Utils.get().getValidatedLocaleLanguage(GTGamingApplication.getContext());
    }

    public static String getUserAgent() {
        return Utils.get().getUserAgentEncoded(GTGamingApplication.getContext());
    }

    public static String getUserAgentString() {
        return Utils.getUserAgentString(GTGamingApplication.getContext());
    }

    /**
     * The toolbar takes the primary colour resource. NEW_TASK is needed because launchUrl is
     * called with the application context, which cannot start an activity inside an existing task.
     */
    private void initCustomTabsIntentInstance() {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        int color = ContextCompat.getColor(getAppContext(), R.color.bet365colorPrimary);
        builder.setToolbarColor(color);
        customTabsIntent = builder.build();
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private boolean isIntentAvailable(Intent intent) {
        return intent.resolveActivity(getAppContext().getPackageManager()) != null;
    }

    /**
     * These build checks compare fixed literals, so their results are fixed: is1P1, isDev and
     * isUAT return false and isLive returns true.
     */
    public static boolean is1P1() { return "Live".equals("PreLive") || "Live".equals("PreLiveEd"); }

    public static boolean isBingo() {
        return "Bingo".equals(GTConstants.GTProducts.bingo.toString());
    }

    public static boolean isCasino() {
        return "Bingo".equals(GTConstants.GTProducts.casino.toString());
    }

    public static boolean isDev() {
        return "Live".equals("DEV");
    }

    public static boolean isLive() {
        return true;
    }

    public static boolean isUAT() {
        return "Live".equals("UAT");
    }

    public static boolean isVegas() { return "Bingo".equals(GTConstants.GTProducts.vegas.toString()); }

    public final void resetUserAuthData() {
        UserAccount instance = UserAccount.sharedInstance;
        instance.userAuthenticationData.resetAuthenticationData();
        instance.userAuthenticationData.setUsername(null);
    }

    /**
     * NEW_TASK with CLEAR_TASK removes the activities already in the task, so Back cannot return
     * to earlier screens; the screen is also kept out of recents. The two starters below use the
     * same three flags.
     */
    public static void startLocationNotAllowedActivity(Activity activity) {
        Intent errorActivity = new Intent(activity, LocationErrorActivity.class);
        errorActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        errorActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        errorActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(errorActivity);
    }

    public static void startUserCountryLocationRestrictedActivity(Activity activity) {
        Intent errorActivity = new Intent(activity, UserCountryLocationRestrictedActivity.class);
        errorActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        errorActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        errorActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(errorActivity);
    }

    /**
     * The url extra is added only when non-null, so the upgrade screen then gets no "url" key at
     * all.
     */
    public static void startVersionUpgradeActivity(String title, String url, Activity activity) {
        Intent upgradeActivity = new Intent(activity, GTUpgradeVerActivity.class);
        upgradeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        upgradeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        upgradeActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (url != null) {
            upgradeActivity.putExtra("url", url);
        }
        activity.startActivity(upgradeActivity);
    }


}
