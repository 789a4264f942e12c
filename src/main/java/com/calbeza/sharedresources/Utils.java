/*
 * Gathers device, display, locale, currency, date, intent and process-state helpers behind a
 * lazily created singleton, alongside static helpers that need no instance. Instance methods that
 * read resources or system services go through getContext, so init must be called with a Context
 * before getResources, getDisplayMetrics, DpToPx, SpToPx, isTablet, getSoftNavBarPos,
 * hasSoftNavBar() and the process checks are used. Methods that take an Activity work on that
 * activity directly, while their deprecated no-argument forms obtain one from BaseActivity. The
 * date helpers share the "yyyy/MM/dd HH:mm:ss" pattern, so strings made by getCurrentDateTime can
 * be read back by parseDateTime and compared by getDurationFromNow.
 */
package com.calbeza.sharedresources;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.calbeza.sharedresources.analytics.DefaultEventContext;
import com.calbeza.sharedresources.util.FragmentStateChecker;
import com.google.android.gms.common.internal.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The only per-instance state is the context set by init and the fragment checker; every other
 * field is static and so is shared by any instance installed through set.
 */
public final class Utils {

    /**
     * Shared helper methods for device, display, locale, date and intent operations.
     */

    private static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * Fallback currency code returned by getLocaleCurrencyCode when the default locale yields no
     * currency.
     */
    private static String defaultCurrency = "GBP";
    /**
     * Fallback symbol returned by getLocaleCurrencySymbol, matching the fallback code above.
     */
    private static String defaultCurrencySymbol = "\u00a3";

    /**
     * Created on the first get call unless set has already installed one; after set(null) the next
     * get creates a fresh instance, which has no context until init runs on it.
     */
    private static Utils instance;

    public static Utils get() {
        if(instance == null) instance = new Utils();
        return instance;
    }

    /**
     * Replaces the shared instance; the replacement carries its own context, so it needs its own
     * init call before context-dependent methods are used.
     */
    public static void set(Utils util) {
        instance = util;
    }

    /**
     * One checker per instance, handed out through getFragmentsUtil.
     */
    private FragmentStateChecker fragmentsUtil = new FragmentStateChecker();
    public final FragmentStateChecker getFragmentsUtil() {
        return fragmentsUtil;
    }

    /**
     * Shared by DpToPx and SpToPx to turn a value in the given TypedValue unit into pixels.
     */
    protected final float applyDimension(int measure, float value, DisplayMetrics displayMetrics){
        return TypedValue.applyDimension(measure, value, displayMetrics);
    }

    /**
     * The float pixel value is truncated by the cast, not rounded: at density 1.5, 11 dp gives
     * 16.5 and returns 16. The metrics come from the stored context, so init must have run.
     */
    public final int DpToPx(float value){
        return (int)applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getDisplayMetrics());
    }

    /**
     * Scaled pixels include the user's font scale on top of density; the result is truncated as in
     * DpToPx.
     */
    public final int SpToPx(float value){
        return (int)applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getDisplayMetrics());
    }

    /**
     * With mode false, locks the activity to the orientation it currently shows; with true, hands
     * orientation back to the system by requesting UNSPECIFIED.
     */
    @SuppressLint("WrongConstant")
    public static void setScreenOrientationChangeAllowed(Activity activity, boolean mode) {
        if (mode == false) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            Configuration configuration = activity.getResources().getConfiguration();
            // Rotation is measured from the device's natural orientation, so a landscape layout at
            // rotation 0 or 180, or a portrait layout at 90 or 270, means the natural orientation
            // is landscape.
            int naturalOrientation = (((((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) && (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) || (((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) && (configuration.orientation == Configuration.ORIENTATION_PORTRAIT))) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
            if (naturalOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // For landscape-natural devices, shifts rotation one step before the switch maps
                // it to a screen constant; the Surface rotation constants are 0 to 3, so the
                // modulo wraps 270 back to 0. A landscape-natural tablet at ROTATION_0 gets
                // rotation 1 and is locked to SCREEN_ORIENTATION_LANDSCAPE.
                rotation = (rotation + 1) % 4;
            }
            switch (rotation) {
                case Surface.ROTATION_0: {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }
                case Surface.ROTATION_90: {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                }
                case Surface.ROTATION_180: {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                }
                case Surface.ROTATION_270: {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                }
            }
        }
        else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    // GET INFORMATION ABOUT SYSTEMS..........................................................................................................

    /**
     * Returns the current activity as held by AppInitializer.
     * @return Android Activity
     */
    @Deprecated
    private Activity getActivity(){
        return BaseActivity.getActivityUnsafe();
    }

    /**
     * earlierTime must use the shared pattern, since parseDateTime returns null for anything else.
     * The current time is formatted and parsed again so both dates carry whole seconds in the same
     * default time zone before the difference is taken.
     */
    public static long getDurationFromNow(String earlierTime) {
        Date earlierTimeDate = parseDateTime(earlierTime);
        Date currentTimeDate = parseDateTime(getCurrentDateTime());

        return getDateTimeDiff(earlierTimeDate, currentTimeDate, TimeUnit.MILLISECONDS);
    }

    public static long getDateTimeDiff(Date date1, Date date2, TimeUnit timeUnit){
        // The absolute value makes argument order irrelevant. convert truncates, so 90,500 ms
        // requested in SECONDS gives 90.
        long diff = Math.abs(date2.getTime() - date1.getTime());

        return timeUnit.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static String getCurrentDateTime() {
        String DateTimeFormation = "yyyy/MM/dd HH:mm:ss";
        // Formats in the device's default locale and time zone, giving the form parseDateTime
        // reads.
        DateFormat dateFormat = new SimpleDateFormat(DateTimeFormation);
        Date date = new Date();

        return dateFormat.format(date);
    }

    public static Date parseDateTime(String dateString) {
        String DateTimeFormation = "yyyy/MM/dd HH:mm:ss";
        DateFormat dateFormat = new SimpleDateFormat(DateTimeFormation);

        // Stays null when the string does not match the pattern, and that null is what callers
        // receive.
        Date parseDate = null;
        try {
            parseDate = dateFormat.parse(dateString);
        } catch (ParseException e) {
        }

        return parseDate;
    }

    public final String getDeviceName() {
        String manufacturer = getDeviceManufacturer();
        String model = getDeviceModel();
        String deviceName = "";
        // Avoids repeating the maker when the model already begins with it: manufacturer "Maker"
        // with model "Maker X1" gives "Maker X1", while model "X1" gives "Maker X1" too. The
        // prefix test is case-sensitive.
        if(model.startsWith(manufacturer)) deviceName = model;
        else                               deviceName = manufacturer + " " + model;
        return deviceName;
    }

    protected static String getDeviceManufacturer(){return Build.MANUFACTURER;}

    protected static String getDeviceModel(){return Build.MODEL;}

    protected final String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public final String getOsVerName() {
        StringBuilder builder = new StringBuilder();
        builder.append("Android ").append(getVersionRelease());
        return builder.toString();
    }

    public final String getDeviceIdentifier() {
        // Produces "<device name>, Android <release>" from getDeviceName and getOsVerName.
        return getDeviceName() + ", " + getOsVerName();
    }

    public final String getAppVersion(Context context) {
        // This literal is returned only when the package lookup throws; otherwise the package
        // manager's versionName replaces it.
        String appVersion = "1.0.14-1";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
        }

        return appVersion;
    }

    /**
     * Returns the third dot-separated segment of the canonical name, so
     * com.calbeza.sharedresources.Utils gives "sharedresources". The class needs a canonical name
     * with at least three segments.
     */
    public static String getModuleDirName(Class aClass) {
        String classFullName = aClass.getCanonicalName();
        String[] classNames = classFullName.split("\\.");
        return classNames[2];
    }

    @Deprecated
    public final ScreenOrientation getScreenOrientation() {
        // Each deprecated overload like this one passes the activity from getActivity to the
        // Activity overload.
        return getScreenOrientation(getActivity());
    }
    public final ScreenOrientation getScreenOrientation(Activity activity) {
        ScreenOrientation mode = null;
        // The rotation is used as is, relative to the natural orientation, so on a
        // landscape-natural device ROTATION_0 still maps to PORTRAIT; unexpected values also fall
        // to PORTRAIT.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_90: {
                mode = ScreenOrientation.LANDSCAPE;
                break;
            }
            case Surface.ROTATION_180: {
                mode = ScreenOrientation.PORTRAIT_REVERSE;
                break;
            }
            case Surface.ROTATION_270: {
                mode = ScreenOrientation.LANDSCAPE_REVERSE;
                break;
            }
            case Surface.ROTATION_0:
            default: {
                mode = ScreenOrientation.PORTRAIT;
                break;
            }
        }

        return mode;
    }

    @Deprecated
    public final SoftNavBarPos getSoftNavBarPos() {
        return getSoftNavBarPos(getActivity());
    }
    public final SoftNavBarPos getSoftNavBarPos(Activity activity) {
        SoftNavBarPos pos = null;

        // The visible frame excludes system bars, so comparing its edges with the full display
        // size shows which edge the navigation bar takes.
        Rect visibleViewArea = new Rect();
        ((ViewGroup)activity.getWindow().getDecorView()).getWindowVisibleDisplayFrame(visibleViewArea);

        // Display size comes from the stored context, so init must have run even though an
        // activity is passed in.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ScreenOrientation currentScreenOrientation = getScreenOrientation(activity);
        switch (currentScreenOrientation) {
            case PORTRAIT: {
                // Upright portrait puts the bar at the bottom without inspecting the frame.
                pos = SoftNavBarPos.BOTTOM;
                break;
            }
            case PORTRAIT_REVERSE:{
                // In reverse portrait, a frame shorter than the display but spanning its full
                // width means the bar is at the bottom; otherwise a frame starting at x = 0 leaves
                // the gap, and the bar, on the right.
                if(visibleViewArea.bottom != displayMetrics.heightPixels && visibleViewArea.left == 0 && visibleViewArea.right == displayMetrics.widthPixels)
                    pos = SoftNavBarPos.BOTTOM;
                else if(visibleViewArea.left == 0)
                    pos = SoftNavBarPos.RIGHT;
                else
                    pos = SoftNavBarPos.LEFT;

                break;
            }
            case LANDSCAPE_REVERSE:
            case LANDSCAPE: {
                // In either landscape the bar sits on the side the frame does not touch: a frame
                // starting at the left edge gives RIGHT, any left inset gives LEFT.
                if(visibleViewArea.left == 0)
                    pos = SoftNavBarPos.RIGHT;
                else
                    pos = SoftNavBarPos.LEFT;

                break;
            }
        }

        return pos;
    }

    public final DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public final boolean isTablet() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int x = displayMetrics.widthPixels * displayMetrics.widthPixels;
        int y = displayMetrics.heightPixels * displayMetrics.heightPixels;
        // Dividing the pixel diagonal by densityDpi gives inches, and anything above 6.8 counts as
        // a tablet. A 1200 x 1920 screen at 320 dpi gives about 2264 px, 7.08 in, so true; 1080 x
        // 1920 at 480 dpi gives about 4.59 in, so false.
        double diagonal = Math.sqrt(x + y);
        return diagonal/displayMetrics.densityDpi > 6.8D;
    }

    public static String getValidatedLocaleLanguage(Context context){
        // Locale.toString yields forms such as "zh_CN_#Hans"; the steps below turn it into a
        // dash-separated tag.
        String localeLang = context.getResources().getConfiguration().locale.toString();
        localeLang = localeLang.replace("_", "\u002D");

        localeLang = localeLang.replace("#", "");

        // After these steps "zh_CN_#Hans" is "zh-CN-Hans" and "en_GB" is "en-GB". One leading or
        // trailing dash is trimmed, so a country-only "_GB" becomes "GB".
        localeLang = (localeLang.endsWith("\u002D")) ? localeLang.substring(0, localeLang.length()-1) : localeLang;
        localeLang = (localeLang.startsWith("\u002D")) ? localeLang.substring(1, localeLang.length()) : localeLang;

        // The script decides the Chinese variant whatever the country: Simplified maps to zh-CN
        // and Traditional to zh-TW.
        if(localeLang.startsWith("zh") && localeLang.contains("Hans")) {
            return "zh-CN";
        }
        if(localeLang.startsWith("zh") && localeLang.contains("Hant")) {
            return "zh-TW";
        }
        // Any tag starting with nb or no maps to "nn".
        if(localeLang.startsWith("nb") || localeLang.startsWith("no")){
            return "nn";
        }
        return localeLang;
    }

    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        // checkNotNull throws NullPointerException for a null context or asset manager.
        Preconditions.checkNotNull(context);
        AssetManager manager = context.getAssets();
        Preconditions.checkNotNull(manager);
        try {
            InputStream is = manager.open(fileName);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8. Any IOException, including a missing asset, makes the method return null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            return null;
        }
        return json;
    }

    public static String getUserAgentString(Context context) {
        String userAgent;

        // getDefaultUserAgent exists from API 17; on older versions, and when it throws
        // AndroidRuntimeException, a throwaway WebView supplies the string.
        if(Build.VERSION.SDK_INT >= 17) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (AndroidRuntimeException e) {
                // Fall back to the user agent of a new WebView
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }
        }
        else {
            userAgent = new WebView(context).getSettings().getUserAgentString();
        }

        return userAgent;
    }

    public final String getUserAgentEncoded(Context context) {
        String userAgent;

        try {

            if(Build.VERSION.SDK_INT >= 17) {
                try {
                    // Same lookup as getUserAgentString, URL-encoded as UTF-8 so it can go into a
                    // query string, with spaces becoming "+".
                    userAgent = URLEncoder.encode(WebSettings.getDefaultUserAgent(context), StandardCharsets.UTF_8.name());
                } catch (AndroidRuntimeException e) {
                    // Fall back to the user agent of a new WebView
                    userAgent = URLEncoder.encode(new WebView(context).getSettings().getUserAgentString(), StandardCharsets.UTF_8.name());
                }
            }
            else {
                userAgent = URLEncoder.encode(new WebView(context).getSettings().getUserAgentString(),StandardCharsets.UTF_8.name());
            }

            return userAgent;
        } catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this turns a checked exception that
            // should not occur into an error.
            throw new AssertionError("UTF-8 not supported");
        }
    }

    public final void recolor(ProgressBar bar, int color) {
        if ( bar.getIndeterminateDrawable() != null ) {
            // color is a color resource id resolved through the bar's resources, not an ARGB
            // value. SRC_IN tints the indeterminate drawable while keeping its shape; a bar
            // without one is left unchanged.
            bar.getIndeterminateDrawable().setColorFilter(bar.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Expects the query part alone, as a leading "?" stays in the first key. Keys keep the order
     * of first appearance and repeated keys collect every value, so "a=1&a=2&b&c=" gives {a=[1,
     * 2], b=[null], c=[null]}.
     */
    public final Map<String, List<String>> splitQuery(String query) {
        final Map<String, List<String>> queryPairs = new LinkedHashMap<>();
        final String[] pairs = query.split("&");
        try {
            String key;
            String value;
            int idx;
            for (String pair : pairs) {
                idx = pair.indexOf("=");
                // A pair with no "=", or with "=" at position 0, is kept whole and undecoded as
                // the key with a null value; an empty query gives one key "" holding [null].
                key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), StandardCharsets.UTF_8.name()) : pair;
                if (!queryPairs.containsKey(key)) {
                    queryPairs.put(key, new LinkedList<String>());
                }
                value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8.name()) : null;
                queryPairs.get(key).add(value);
            }
        } catch (UnsupportedEncodingException ex) { }

        return queryPairs;
    }

    public static String getFormattedBalanceForCurrencyCode(double amount, String currencyCode) {

        // Starts from the default locale's currency format, so grouping, decimal separator and
        // fraction digits follow that locale, then blanks the symbol and appends the code: in a US
        // locale, 1234.5 with "EUR" gives "1,234.50 EUR".
        NumberFormat format = NumberFormat.getCurrencyInstance();
        DecimalFormat df = ((DecimalFormat)format);

        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");

        df.setDecimalFormatSymbols(symbols);

        // trim removes any space left where the blanked symbol stood.
        String formattedAmount = format.format(amount).trim();

        return String.format(Locale.US, "%s %s", formattedAmount, currencyCode);
    }

    public static String getFormattedTimeFromSeconds(int seconds) {
        // 3725 seconds gives 1 hour, 2 minutes and 5 seconds, "01:02:05"; hours are not capped at
        // 24, so 90000 gives "25:00:00".
        long second = (seconds % 60);
        long minute = (seconds / 60) % 60;
        long hour = (seconds / 60) / 60;

        return String.format(Locale.US,"%02d:%02d:%02d", hour,minute,second);
    }

    /** Wall-clock time now + seconds, as "HH:mm:ss" (device time zone). */
    public static String getFormattedTimeFromNowDatePlusSeconds(int seconds) {
        // The long literal makes the multiplication 64-bit, so large second counts do not overflow
        // int before being added to the clock.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + seconds * 1000L));
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // compareAndSet succeeds only if no other thread moved the counter since the get;
            // otherwise the loop retries, so concurrent callers get distinct ids between 1 and
            // 0x00FFFFFF until the counter wraps.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    // GET VIEW INFORMATION .....................................................................................................
    @Deprecated
    public final int getNavigationBarOffset() {
        return getNavigationBarOffset(getActivity());
    }
    public final int getNavigationBarOffset(Activity activity) {
        int navigationBarOffset = 0;
        Resources resources = activity.getResources();
        // Only Lollipop and later read the framework's navigation_bar_height dimen; earlier
        // versions, or a missing resource, for which getIdentifier returns 0, give 0. The value is
        // the configured height whether or not a bar is shown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarOffset = resources.getDimensionPixelSize(resourceId);
            }
        }
        return navigationBarOffset;
    }

    @Deprecated
    public final int getActionBarHeight(Toolbar toolbar) { return getActionBarHeight(toolbar, getActivity()); }

    public final int getActionBarHeight(Toolbar toolbar, Activity activity) {
        int result = 0;
        try {
            // A non-null toolbar wins, then the support action bar of an AppCompatActivity, then
            // the framework action bar from Honeycomb on; with none of these the result is 0. View
            // heights read 0 until layout has run.
            if(toolbar != null) {
                result = toolbar.getHeight();
            }
            else if(activity instanceof AppCompatActivity){
                android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null)
                    result = actionBar.getHeight();
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null)
                    result = actionBar.getHeight();
            }
        }
        catch (NoClassDefFoundError ignore) {
            // Reached when support library classes cannot be loaded at runtime, so the framework
            // action bar is used instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null)
                    result = actionBar.getHeight();
            }
        }
        return result;
    }

    @Deprecated
    public final int getStatusBarHeight() {
        return getStatusBarHeight(getActivity());
    }
    // Returns 0 when the status bar height resource is not found
    public final int getStatusBarHeight(Activity activity) {
        int result = 0;
        // getIdentifier looks up the framework's own dimen by name and returns 0 when it does not
        // exist.
        int resourceId  = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Depends on init, as getContext throws NullPointerException while no context is set.
     */
    public final Resources getResources() {
        return getContext().getResources();
    }
    // GET CONTEXT INFO ............................................................................................................
    private Context context;

    /**
     * The given Context is held by this instance until init is called again.
     */
    public final void init(Context context) {
        this.context = context;
    }
    public final Context getContext() {
        Preconditions.checkNotNull(context);
        return context;
    }

    protected final ActivityManager getActivityManager() {
        return (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public final String getLocaleCurrencySymbol(){
        Locale locale = Locale.getDefault();
        //Try Catch On All Platforms
        //Return either the set currency or GBP
        String currency = defaultCurrencySymbol;
        // Currency.getInstance throws IllegalArgumentException for a locale without a country,
        // such as plain "en", which leaves the fallback. Because the return sits in finally, any
        // other exception from the lookup is discarded as well and the fallback is returned.
        try {
            currency = Currency.getInstance(locale).getSymbol(locale);
        } catch (IllegalArgumentException e) {
            Log.getStackTraceString(e);
        } finally {
            return currency;
        }
    }

    public final String getLocaleCurrencyCode(){
        Locale locale = Locale.getDefault();
        //Try Catch On All Platforms
        //Return either the set currency or default
        String currency = defaultCurrency;
        try {
            // Same pattern as getLocaleCurrencySymbol but returns the ISO 4217 code, such as "GBP"
            // for a UK locale.
            currency = Currency.getInstance(locale).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            Log.getStackTraceString(e);
        } finally {
            return currency;
        }
    }

    // UTILS HELPER METHODS ............................................................................................................
    // SUGGESTED or appropriate for INTENT OPERATIONS.................................................................
    public final Intent prepareNewTaskIntent(Intent intent) { return prepareNewTaskIntent(intent, null); }
    public final Intent prepareNewTaskIntent(Intent intent, String launchMode) {
        // NEW_TASK plus CLEAR_TASK starts the target as the root of a fresh task and finishes
        // every activity already in that task. The intent passed in is changed and returned.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if(launchMode != null) {
            // The extra is added only when a launch mode is given; the one-argument form passes
            // null and adds none.
            intent.putExtra(DefaultEventContext.EXTRA_APP_LAUNCH, launchMode);
        }

        return intent;
    }

    public final boolean isIntentAvailable(Context context, String action) {
        return isIntentAvailable(context, new Intent(action));
    }

    public final boolean isIntentAvailable(Context context, Intent intent) {
        boolean result = false;
        try {
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list =
                    packageManager.queryIntentActivities(intent, 0);
            // True when at least one activity resolves the intent; any exception from the lookup
            // counts as unavailable.
            if (list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public final boolean hasSoftNavBar(){return hasSoftNavBar(getContext());}
    @SuppressWarnings("all")
    public final boolean hasSoftNavBar(Context context) {
        boolean hasSoftwareKeys = false;
        Resources resources = context.getResources();
        // Reads the platform's config_showNavigationBar flag by name; an id of 0 means the
        // resource is absent and the hardware key check below decides.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0 && resources.getBoolean(id)) {
            // this check is not 100% fool proof but should apply to most phones
            hasSoftwareKeys = true;
        } else {  // otherwise assume a soft nav bar unless both hardware back and home keys exist
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            if(hasBackKey && hasHomeKey) {
                hasSoftwareKeys = false;
            }
            else {
                hasSoftwareKeys = true;
            }
        }
        return hasSoftwareKeys ;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Deprecated
    public final boolean isStatusBarTranslucent() {
        return isStatusBarTranslucent(getActivity());
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isStatusBarTranslucent(Activity activity) {
        boolean result = false;

        TypedValue typedValue= new TypedValue();
        int[] res = {android.R.attr.windowTranslucentStatus};
        // A new TypedValue has resourceId 0, so no explicit style is passed and the attribute is
        // read from the activity's theme. After recycle the array is returned for reuse and must
        // not be touched.
        TypedArray ta = activity.obtainStyledAttributes(typedValue.resourceId, res);
        // False when the theme does not set windowTranslucentStatus.
        result = ta.getBoolean(0, false);
        ta.recycle();

        return result;
    }

    @SuppressWarnings("all")
    public final boolean isScreenOn(){
        PowerManager powerManager = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    @SuppressWarnings("all")
    public final boolean isAppInBackground(){
        ActivityManager activityManager = getActivityManager();
        List< ActivityManager.RunningAppProcessInfo > pids = activityManager.getRunningAppProcesses();
        // The first process whose package list holds this app's package decides: foreground
        // importance means not in background. A null list or no matching process counts as
        // background.
        if (pids != null) {
            for (ActivityManager.RunningAppProcessInfo info : pids) {
                for( String s : info.pkgList) {
                    if(s.equals(getContext().getPackageName()))
                        return !(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
                }
            }
        }
        return true;    //conservative approach
    }

    @SuppressWarnings("unused")
    public final boolean isAppMinimising(){
        // Reads the field directly instead of calling getContext, so a missing init returns true
        // instead of throwing.
        if(context != null){
            return isAppInBackground();
        }
        return true;
    }

    public final boolean isAppKilled(){
        ActivityManager activityManager = getActivityManager();
        List< ActivityManager.RunningAppProcessInfo > pids = activityManager.getRunningAppProcesses();
        // Returns false as soon as any running process lists this app's package; no match means
        // true.
        for (ActivityManager.RunningAppProcessInfo info : pids) {
            for( String s : info.pkgList ) {
                if(s.equals(getContext().getPackageName()))
                    return false;
            }
        }
        return true;
    }

    // uses expensive ACTIVITY manager call getRunningTasks(**)
    @SuppressWarnings("unused")
    public final boolean isActivityTopMost(String className) {
        boolean result = false;

        ActivityManager activityManager = getActivityManager();
        // Only the five most recent tasks are scanned, and className must be the fully qualified
        // name that getClassName returns.
        List< ActivityManager.RunningTaskInfo > tasks = activityManager.getRunningTasks( 5 );    //limit five tasks to search

        for ( ActivityManager.RunningTaskInfo taskInfo : tasks) {
            if(taskInfo.topActivity.getClassName().equals(className)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public final boolean isAppInteractive(){
        // True only when the screen is on and the app's process has foreground importance.
        return (isScreenOn() && !isAppInBackground());
    }

    // Exception helper.....,.....................................................................................................................................................
    // Walk down the chain of causes until the matching exception is found.
    public final Throwable findExceptionInChain(Throwable exception, Class<?> likeMe) {
        Throwable matchingCause = null;
        for (Throwable throwable = exception; ; throwable = throwable.getCause()) {
            // Starts with the given exception itself and follows getCause until it runs out. The
            // class test is exact, so a subclass of likeMe does not match; null means no match
            // anywhere in the chain.
            if (throwable.getClass() == likeMe) {
                matchingCause = throwable;
                break;
            } else if (throwable.getCause() == null)
                break;
        }
        return matchingCause;
    }

    public static String getCamelHumps(String value) {
        // Drops lowercase ASCII letters only, keeping capitals, digits and other characters:
        // "getCamelHumps" gives "CH" and "MyView2" gives "MV2".
        return value.replaceAll("[a-z]","");
    }

    public static Context filterLocale(Context context, Locale locale) {
        if (locale != null) {
            // Locale.setDefault changes the process-wide default, so later Locale.getDefault
            // calls, such as the currency lookups here, follow it too. A null locale returns the
            // given context unchanged.
            Locale.setDefault(locale);
            Configuration config = context.getResources().getConfiguration();
            config.setLocale(locale);
            context = context.createConfigurationContext(createNewConfiguration(config));
        }
        return context;
    }

    static Configuration createNewConfiguration(Configuration configuration) {
        Configuration newConfiguration = new Configuration();
        // Starting from defaults and applying updateFrom yields a new Configuration holding the
        // given values, which createConfigurationContext then receives.
        newConfiguration.setToDefaults();
        newConfiguration.updateFrom(configuration);

        return newConfiguration;
    }

    /**
     * Query and fragment are dropped.
     */
    public final Uri getUriFromUrl(String urlString) throws MalformedURLException {
        // new URL throws MalformedURLException for a missing or unknown protocol. Authority and
        // path are passed as already encoded, so escapes such as "%20" carry over unchanged.
        URL url = new URL(urlString);
        Uri uri = new Uri.Builder()
                .scheme(url.getProtocol())
                .encodedAuthority(url.getAuthority())
                .encodedPath(url.getPath()).build();

        return uri;
    }

    /**
     * Walks the fragment hierarchy for a given fragment manager instance
     *
     * @param fragmentManager - The fragment manager to start from
     */
    public static void logFragmentHierarchy(FragmentManager fragmentManager, String screenName) {
        // Starts the walk at depth 1, so top-level entries get a single dash.
        logFragmentHierarchy(fragmentManager, screenName, 1);
    }

    /**
     * Walks the fragment hierarchy for a given fragment manager instance and current depth
     *
     * @param fragmentManager - The fragment manager to start from
     * @param depth - The current depth of the fragment tree (starting at 1)
     */
    @SuppressLint("RestrictedApi")
    private static void logFragmentHierarchy(FragmentManager fragmentManager, String screenName, int depth) {
        StringBuilder sb = new StringBuilder();
        // One dash per level: "-" for the top manager, "--" for its fragments' child managers, and
        // so on.
        for (int i = 0; i < depth; ++i) {
            sb.append('-');
        }
        // The hierarchy lines are built but not written anywhere
        new StringBuilder().append(sb).append(fragmentManager.toString());
        List<Fragment> fragments = fragmentManager.getFragments();
        // getFragments may hold null slots, handled in the else branch; each non-null fragment's
        // child manager is walked one level deeper, so recursion stops where a fragment has no
        // children.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    new StringBuilder().append(sb).append(fragment.toString()).append(" V:").append(fragment.isVisible()).append(" R:").append(fragment.isResumed());
                    logFragmentHierarchy(fragment.getChildFragmentManager(), screenName, depth + 1);
                } else {
                    new StringBuilder().append(sb).append("null");
                }
            }
        }
    }

    /**
     * Removes spaces from keys and values and drops entries whose key or value ends up empty.
     * @param originalMap : Map<String, String>
     * @return Map<String, String>
     */
    public final Map<String, String> removeWhiteSpaces(Map<String, String> originalMap) {

        Map<String, String> cleanMap = new HashMap<String, String>();

        for (String key: originalMap.keySet()) {
            String newKey = key;
            String value = originalMap.get(key);

            // Clean low-level data
            newKey = removeWhiteSpace(newKey);
            value = removeWhiteSpace(value);

            // A null key or value becomes "" and its entry is dropped. Keys that differ only by
            // spaces, such as "a b" and "ab", collapse to one key, and whichever is iterated last
            // keeps its value.
            if (!newKey.isEmpty() && !value.isEmpty()) {
                cleanMap.put(newKey, value);
            }
        }

        return cleanMap;
    }

    /**
     * Removes all spaces from a string; null or empty input gives an empty string.
     * @param value : String
     * @return String
     */
    public final String removeWhiteSpace(String value){

        if(value == null || value.isEmpty()){
            return "";
        }

        // replace is literal and removes only the space character; tabs and newlines stay.
        value = value.replace(" ", "");

        return value;
    }

    /**
     * Produced by getScreenOrientation from the display rotation.
     */
    public enum ScreenOrientation {
        PORTRAIT, LANDSCAPE, PORTRAIT_REVERSE, LANDSCAPE_REVERSE
    }

    /**
     * Produced by getSoftNavBarPos; there is no value for a bar at the top.
     */
    public enum SoftNavBarPos {
        LEFT, RIGHT, BOTTOM
    }

}
