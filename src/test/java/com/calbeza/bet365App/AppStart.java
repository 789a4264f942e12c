package com.calbeza.bet365App;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbeza.bet365BingoApp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stub.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as a device and its user give it: the stand-in server, the settings that point the app
 * at it, a location with its geocoded country and the location permission; then the launcher activity from the
 * manifest, with the main looper run until a condition holds. Then what the tests share to drive the screens as the
 * device does (activities brought up and back, taps, navigations) and to read them.
 */
public final class AppStart
{
    public static StandInServer server;

    private AppStart()
    {
    }

    /** Starts the server (once a process) and prepares the device for a launch. */
    public static StandInServer prepare(String countryCode)
    {
        if (server == null)
            server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(AppPreferences.ASSOC_EDITOR_SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppPreferences.BASE_API_URL_KEY, "http://")
                .putString(AppPreferences.BASE_MOBILE_URL_KEY, "http://")
                .putString(AppPreferences.BASE_MOBMEMBERS_URL_KEY, "http://")
                .putString(AppPreferences.BASE_BINGO_URL_KEY, "http://")
                .putString(AppPreferences.BASE_HELP_URL_KEY, "http://")
                .commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // the domain the device last knew, so that its first country check reaches this machine
        app.getSharedPreferences("userLocationData", Context.MODE_PRIVATE).edit()
                .putString("performantDomain", server.performantDomain()).commit();
        DeviceGeocoder.countryCode = countryCode;
        return server;
    }

    /** Builds the launcher activity and takes it to resumed; the device then reports where it is. */
    public static ActivityController<MainPanelActivity> launch(Intent intent)
    {
        ActivityController<MainPanelActivity> controller = Robolectric.buildActivity(MainPanelActivity.class, intent);
        LocationManager lm = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        controller.setup();
        shadowOf(lm).simulateLocation(here());
        return controller;
    }

    /** The intent the device's launcher starts the app with. */
    public static Intent launcher()
    {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Launches the app from the device's launcher and runs it until the home screen is up. */
    public static ActivityController<MainPanelActivity> launchHome()
    {
        ActivityController<MainPanelActivity> c = launch(launcher());
        runUntil(() -> homeShown(c.get()));
        return c;
    }

    /** Where the device is: a network fix in London, taken now. */
    public static Location here()
    {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
        return here;
    }

    /** The device has an app installed that answers the intent. */
    public static void installApp(Intent answers, String packageName)
    {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(answers, info);
    }

    /** Runs the main looper (and lets the app's threads and the server work) until the condition holds, for at most 60 s. */
    public static void runUntil(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the app");
            shadowOf(getMainLooper()).idle();
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    /** The home screen is up: the lobby button carries its text and the game rows are filled in. */
    public static boolean homeShown(MainPanelActivity activity)
    {
        TextView lobby = activity.findViewById(R.id.bingo_lobby_action_text);
        ViewGroup rows = activity.findViewById(R.id.category_grid);
        return lobby != null && lobby.getText().length() > 0 && rows != null && rows.getChildCount() > 0;
    }

    /** Runs the looper until the activity has started one for a result; returns that start. */
    public static ShadowActivity.IntentForResult startedForResult(Activity a)
    {
        runUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * Brings up the activity the app started with the intent, as the device does: the one below pauses, the new one is
     * created and resumed, the one below stops.
     */
    public static <T extends Activity> ActivityController<T> bringUp(ActivityController<?> below, Class<T> type, Intent intent)
    {
        below.pause();
        ActivityController<T> top = Robolectric.buildActivity(type, intent).setup();
        below.stop();
        return top;
    }

    /**
     * The activity on top has finished: the one below restarts, gets the top one's result if it started it for one
     * (with {@code startedWith}; null if not), resumes, and the top one goes.
     */
    public static void back(ActivityController<?> top, ActivityController<?> below, Intent startedWith)
    {
        top.pause();
        below.restart();
        if (startedWith != null)
            shadowOf(below.get()).receiveResult(startedWith, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        below.resume();
        top.stop().destroy();
    }

    /** Runs what the last taps left queued, then closes the activities still open (null: none was opened). */
    public static void close(ActivityController<?>... activities)
    {
        shadowOf(getMainLooper()).idle();
        for (ActivityController<?> a : activities)
            if (a != null && !a.get().isDestroyed())
                a.pause().stop().destroy();
    }

    /** The fragment in the home screen's content area (the page the menu chose). */
    public static Fragment content(MainPanelActivity a)
    {
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Taps the toolbar's menu item and runs the looper. */
    public static void toolbar(MainPanelActivity a, int item)
    {
        SignIn.tap(a.findViewById(R.id.menu_toolbar).findViewById(item));
    }

    /** The page in the WebView navigates to the URL: what its WebViewClient makes of it (true: the WebView loads nothing). */
    public static boolean navigate(WebView web, String url)
    {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The bingo room of that name in the server's schedule data. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> room(String name)
    {
        for (Object room : (List<Object>) ((Map<String, Object>) server.data("bingo")).get("rooms"))
            if (name.equals(((Map<String, Object>) room).get("Rnm")))
                return (Map<String, Object>) room;
        throw new AssertionError("no room " + name);
    }

    /** The text of the TextView of that id in the view tree. */
    public static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of the tree, depth first, that matches (or null). */
    public static View find(View view, Predicate<View> matches)
    {
        if (matches.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), matches);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The game pod whose image is described by the game's name (or null). */
    public static View gamePod(View root, String game)
    {
        return find(root, v -> v.getId() == R.id.gameImageButton && game.contentEquals(String.valueOf(v.getContentDescription())));
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View view)
    {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
