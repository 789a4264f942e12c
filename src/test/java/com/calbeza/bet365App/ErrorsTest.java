package com.calbeza.bet365App;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.calbeza.auth.error.AuthenticationRuntimeException;
import com.calbeza.auth.user.UserAuthenticationData;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.error.AppErrorCode;
import com.calbeza.sharedresources.widgets.LoadingButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Errors and recovery from the app's start against the stand-in server: API errors in content answers, the domain
 * retry, the kill switch, crashes, the upgrade and the location refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorsTest
{
    /**
     * Robolectric's application. It supplies the resource strings, receives broadcasts and queues
     * the activities that are started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Non-null only when a test has moved the version cutoff. It holds the value
     * acceptVersionsFrom returned, which restore puts back.
     */
    private String acceptedVersion;

    @After
    public void restore()
    {
        // The cutoff is put back only if a test changed it, which only the upgrade test does.
        if (acceptedVersion != null)
            AppStart.server.acceptVersionsFrom(acceptedVersion);
        // The proxy settings are system properties for the whole JVM, set by reachBuiltInDomain.
        // Left in place, they would send later tests' requests through the server as a proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        AppStart.server.clearErrors();
        AppStart.server.allowCountry("GB");
    }

    @Test
    public void apiErrorInContentShowsTheDialogOfItsCodeAndOkClosesTheApp()
    {
        StandInServer server = AppStart.prepare("GB");
        // The next content answer is an API error with code 5. The app maps it to the
        // kValidationFailed message.
        server.failNext("/GamesPage/Content", 5, "Parameter validation failed");
        ActivityController<MainPanelActivity> c = AppStart.launch(AppStart.launcher());

        okClosesTheApp(awaitDialog(R.string.kValidationFailed), c);
    }

    @Test
    public void failedContentRequestRetriesTheDomainOnceThenShowsTheNetworkError()
    {
        StandInServer server = AppStart.prepare("GB");
        // These are baseline counts, taken because the request log may already hold entries from
        // prepare. The assertions below add to them.
        int countryChecks = server.requests("/Country/Allowed").size();
        int contentAsks = server.requests("/GamesPage/Content").size();
        // Two answers fail with status 500, so both the first content request and its single retry
        // fail.
        server.failNextWithStatus("/GamesPage/Content", 500, 2);
        reachBuiltInDomain(server);
        ActivityController<MainPanelActivity> c = AppStart.launch(AppStart.launcher());

        // the retry forgets the domain and finds the device again
        LocationManager lm = (LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE);
        // The first content request has gone out and a location listener is registered, which
        // means the retry is looking for the device again.
        AppStart.runUntil(() -> server.requests("/GamesPage/Content").size() == contentAsks + 1
                && !shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // Supplying the fix lets the retry carry on to its country check and its second content
        // request.
        shadowOf(lm).simulateLocation(AppStart.here());

        awaitDialog(R.string.AD1Error);
        // There is one country check per attempt, so the first request and the retry add 2 to the
        // baseline. Content requests likewise add 2, with no third try.
        assertEquals(countryChecks + 2, server.requests("/Country/Allowed").size());
        assertEquals(contentAsks + 2, server.requests("/GamesPage/Content").size());
    }

    @Test
    public void killSwitchCodeClosesTheAppOnTheErrorScreenWithTheKillSwitchText()
    {
        StandInServer server = AppStart.prepare("GB");
        server.failNext("/GamesPage/Content", AppErrorCode.SHOW_HOLDING_PAGE.getCode(), "Closed");

        // Reading the content answer throws, and the crash handler starts the error screen below.
        Intent shown = crash(AppStart.launcher());
        assertEquals(GTExceptionViewActivity.class.getName(), shown.getComponent().getClassName());
        GTExceptionViewActivity screen = Robolectric.buildActivity(GTExceptionViewActivity.class, shown).setup().get();
        assertEquals(app.getString(R.string.kKillSwitch), ((TextView) screen.findViewById(R.id.txtErrMsgNice)).getText().toString());
        // The handler killed the process, which Robolectric records rather than performs.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void killSwitchFoundAsTheCauseOfACrashStillShowsItsReasonWithoutTheLog()
    {
        AppStart.prepare("GB");
        Intent shown = crash(() -> {
            // The kill-switch exception is only the cause of the thrown one. The handler still
            // finds it, shows its message as the reason, and turns off sending the log.
            throw new IllegalStateException("wrapped", new GTAppClosedException(app.getString(R.string.kKillSwitch)));
        });
        assertEquals(GTExceptionViewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(app.getString(R.string.kKillSwitch), shown.getStringExtra(GTExceptionViewActivity.LOG_REASON_KEY));
        assertFalse(shown.getBooleanExtra(GTExceptionViewActivity.LOG_SEND_LOG_KEY, true));
    }

    @Test
    public void unreadableSignInStateRestartsTheAppOnceThenTheCrashShowsItsReport()
    {
        AppStart.prepare("GB");
        // Stores an unreadable value under the sign-in state's key before the launch, so reading
        // the state throws while the app starts.
        app.getSharedPreferences(UserAuthenticationData.SHARED_PREFS_AUTH_NAME, Context.MODE_PRIVATE).edit()
                .putString("currentStateKey", "unreadable").commit();
        Intent restart = crash(AppStart.launcher());
        // The first crash restarts the main screen, with an extra marking that it has already
        // restarted once.
        assertEquals(MainPanelActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra(CrashHandler.IS_ALREADY_RESTARTED_KEY, false));

        // the restarted process meets the same state: no second restart, the report instead
        GTGamingApplication.setupManagers();
        // The restart intent carries that marker, so this crash gets the error screen with the
        // report instead of another restart.
        Intent shown = crash(restart);
        assertEquals(GTExceptionViewActivity.class.getName(), shown.getComponent().getClassName());
        GTExceptionViewActivity screen = Robolectric.buildActivity(GTExceptionViewActivity.class, shown).setup().get();
        String report = ((TextView) screen.findViewById(R.id.txtErrMsg)).getText().toString();
        // Uses the report as the assertion message, so a failure prints what the screen actually
        // showed.
        assertTrue(report, report.contains(AuthenticationRuntimeException.class.getName()));
    }

    @Test
    public void upgradeAnswerOpensTheUpgradeScreenWhoseApkLinkDownloadsAndInstalls()
    {
        StandInServer server = AppStart.prepare("GB");
        // the content server takes this app (1.14.6) no more
        acceptedVersion = server.acceptVersionsFrom("1.14.10");
        AppStart.launch(AppStart.launcher());
        Intent upgrade = awaitUpgradeScreen();
        // The upgrade screen is given the server's APK download address.
        assertEquals(server.url() + "/download/app-latest.apk", upgrade.getStringExtra(GTUpgradeVerActivity.URL_KEY));

        GTUpgradeVerActivity screen = Robolectric.buildActivity(GTUpgradeVerActivity.class, upgrade).setup().get();
        // Makes the upgrade screen the top task, so the app's permission request later in the test
        // goes ahead.
        onTop(GTUpgradeVerActivity.class);
        // the device's shared storage: its public Download folder lies in its external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        screen.findViewById(R.id.download).performClick();
        shadowOf(getMainLooper()).idle();
        // The download dialog is found by the app's fragment tag after the looper has run the
        // click.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(GTConstants.GT_FRAG_APK_DOWNLOADER);
        LoadingButton download = dialog.getDialog().findViewById(R.id.download_button);
        assertEquals(app.getString(R.string.download), download.getTxt().getText().toString());
        // one button tall: Cancel stays inside the dialog's window
        View cancel = dialog.getDialog().findViewById(R.id.cancel_button);
        // The Cancel button's top in the window plus its height must not pass the bottom of the
        // dialog's decor view. It must also have a height above 0, so a collapsed button fails
        // too.
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        assertTrue(cancel.getHeight() > 0 && at[1] + cancel.getHeight() <= dialog.getDialog().getWindow().getDecorView().getHeight());
        // The click goes to the LoadingButton's inner button, which then asks for the storage
        // permission.
        download.getButton().performClick();
        shadowOf(getMainLooper()).idle();

        // the user allows storage
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Both requested permissions are granted, which lets the download be queued.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        Cursor queued = dm.query(new DownloadManager.Query());
        queued.moveToFirst();
        // The queued download's id comes from the download manager's cursor. It is used both to
        // fetch the request and to name it in the completion broadcast.
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(server.url() + "/download/app-latest.apk", shadowOf(request).getUri().toString());

        // the device's download manager saves the file in the Download folder under its link's name and reports it
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app-latest.apk")));
        // Marks the download successful. The completion broadcast below then names it by its id.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content: URI under the package name plus ".provider", not the file:
        // URI set as the destination. It still ends in the file's name.
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/app-latest.apk"));
    }

    @Test
    public void upgradeWithAnotherLinkOpensItOutsideTheApp()
    {
        StandInServer server = AppStart.prepare("GB");
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("PN", app.getPackageName());
        // The upgrade is expected to open server.url() + "/apps/bingo", so "{base}" becomes the
        // server's url in the answer.
        link.put("URL", "{base}/apps/bingo");
        Map<String, Object> upgrade = new LinkedHashMap<>();
        // The upgrade answer has code 6 and a message, plus a link list whose package entry is
        // this app's package.
        upgrade.put("C", 6L);
        upgrade.put("D", "Please update");
        upgrade.put("A", Collections.singletonList(link));
        // Only the next content answer is this error.
        server.planError("/GamesPage/Content", upgrade, 1);
        AppStart.launch(AppStart.launcher());

        GTUpgradeVerActivity screen = Robolectric.buildActivity(GTUpgradeVerActivity.class, awaitUpgradeScreen()).setup().get();
        screen.findViewById(R.id.download).performClick();
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // This link is opened outside the app rather than downloaded.
        assertEquals(server.url() + "/apps/bingo", outside.getDataString());
    }

    @Test
    public void refusedLocationPermissionShowsTheLocationErrorAndOkClosesTheApp()
    {
        AppStart.prepare("GB");
        // Both location permissions are denied, so the app has to ask for them at launch.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Makes the main screen the top task, so the app makes its permission request.
        onTop(MainPanelActivity.class);
        ActivityController<MainPanelActivity> c = AppStart.launch(AppStart.launcher());

        // the user refuses
        AppStart.runUntil(() -> shadowOf(c.get()).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        // The user's refusal of both permissions is fed back to the activity as its request
        // result.
        c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        okClosesTheApp(awaitDialog(R.string.kLocationServicesNotAuthorised), c);
    }

    @Test
    public void noLocationFixShowsTheLocationError() throws InterruptedException
    {
        AppStart.prepare("GB");
        // The activity is built but not set up, so the location manager can be changed before the
        // activity is created.
        ActivityController<MainPanelActivity> c = Robolectric.buildActivity(MainPanelActivity.class, AppStart.launcher());
        LocationManager lm = (LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE);
        // The network provider is on but no location is ever simulated, so no fix arrives.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        c.setup();

        // no fix comes and none is known: the finder gives up after its 20 s
        long end = System.currentTimeMillis() + 30000;
        // Waits in real time, up to a 30 s ceiling, running the main looper's due tasks every 100
        // ms. The loop can end without a dialog, in which case awaitDialog fails.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end)
        {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        awaitDialog(R.string.kLocationServicesNotAuthorised);
    }

    @Test
    public void countryTheServerRefusesShowsTheNotPermittedDialogAlsoOnTheNextStart()
    {
        StandInServer server = AppStart.prepare("GB");
        // The server now refuses the country GB, so the country check fails and the app shows
        // kLocationDeniedError.
        server.denyCountry("GB");
        ActivityController<MainPanelActivity> c = AppStart.launch(AppStart.launcher());

        AlertDialog dialog = awaitDialog(R.string.kLocationDeniedError);
        okClosesTheApp(dialog, c);
        // The first activity is destroyed before the second launch.
        c.pause().stop().destroy();

        // the refusal is remembered: the next start shows it though the server would now allow the country
        server.allowCountry("GB");
        // The application's managers are set up again before the next launch, as a new start would
        // do.
        GTGamingApplication.setupManagers();
        AppStart.launch(AppStart.launcher());
        // The second dialog is a new one, not the first dialog still in place.
        assertNotSame(dialog, awaitDialog(R.string.kLocationDeniedError));
    }

    /** The alert dialog the app shows, once shown, with the message of that string. */
    private AlertDialog awaitDialog(int message)
    {
        // Requires the dialog to be showing as well as created.
        AppStart.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Compares the shown message with the string resource.
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** The user taps the dialog's OK: the app's screen closes. */
    private static void okClosesTheApp(AlertDialog dialog, ActivityController<MainPanelActivity> c)
    {
        // The app's OK is the dialog's negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work before checking that the screen is finishing.
        shadowOf(getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
    }

    /** Launches the app with {@code intent} and runs it until it crashes (maybe already while it is created). */
    private Intent crash(Intent intent)
    {
        return crash(() -> {
            AppStart.launch(intent);
            // This condition is never met, so the run lasts until the app throws.
            AppStart.runUntil(() -> false);
        });
    }

    /**
     * Runs the app until it throws, then plays the device's part: the dying thread's exception goes to the default
     * handler, and the process exit is stopped. Returns the activity the handler started.
     */
    private Intent crash(Runnable run)
    {
        RuntimeException thrown = null;
        try
        {
            // The launch is expected to throw a RuntimeException. Any other kind of Throwable is
            // not caught here and fails the test.
            run.run();
        }
        catch (RuntimeException e)
        {
            thrown = e;
        }
        assertNotNull("the app did not crash", thrown);
        ((CrashHandler) Thread.getDefaultUncaughtExceptionHandler()).exitOnUncaughtException = true; // as on a device
        // The current security manager is kept so that the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        // Its checkExit throws Exited, so the handler's System.exit stops there instead of ending
        // the JVM. checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkExit(int status)
            {
                throw new Exited();
            }

            @Override
            public void checkPermission(java.security.Permission perm)
            {
            }
        });
        try
        {
            // The handler is called directly on the test thread, as the runtime would call it for
            // the dying thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), thrown);
        }
        catch (Exited ignored)
        {
        }
        finally
        {
            // Put back even when something other than Exited is thrown, so that later code can
            // exit normally.
            System.setSecurityManager(before);
        }
        // The activity the handler started before it tried to exit.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A separate subclass, so that only the blocked exit is swallowed and any other
     * SecurityException still fails the test.
     */
    private static final class Exited extends SecurityException
    {
    }

    /**
     * The device's network: the app's built-in domain (the one it falls back to when it forgets the performant
     * domain) is served by the stand-in server, here as the HTTP proxy for hosts other than this machine.
     */
    private static void reachBuiltInDomain(StandInServer server)
    {
        // Other hosts go through the server as the HTTP proxy at this address, while local
        // requests are unaffected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Waits for the content answer to be read, then for the launch screen's 7 s recheck to open the upgrade screen. */
    private Intent awaitUpgradeScreen()
    {
        // The content answer has been read once the content manager marks an upgrade as required.
        AppStart.runUntil(() -> GTGamingApplication.contentRequestManager.getIsAppUpgradeRequired());
        // Advances the clock by 7 s so that the launch screen's recheck runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The upgrade screen's intent is queued after the looper's later work, so the test waits
        // for it.
        AppStart.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals(GTUpgradeVerActivity.class.getName(), upgrade.getComponent().getClassName());
        return upgrade;
    }

    /** The device's task list, which the app reads before it asks for a permission. */
    private void onTop(Class<?> activity)
    {
        // A single task whose top activity is the given screen, which is all the app sees of the
        // device's task list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
