package com.calbeza.bet365App;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbeza.bet365BingoApp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as a device and its user give it: the stand-in server, the settings that point the app
 * at it, a location with its geocoded country and the location permission; then the launcher activity from the
 * manifest, with the main looper run until a condition holds.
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
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
        shadowOf(lm).simulateLocation(here);
        return controller;
    }

    /** Runs the main looper (and lets the app's threads and the server work) until the condition holds, for at most 20 s. */
    public static void runUntil(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 20000;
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
