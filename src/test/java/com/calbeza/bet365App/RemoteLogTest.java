/*
 * Drives the app against the StandInServer and checks the log lines and crash reports it posts
 * there. `prepare` records how many log posts the server already holds, and each test reads the
 * first post after that count. Two tests make the games-page content request fail and compare the
 * legacy form with the fields form that a stored setting selects. A third test checks that an
 * uncaught exception is sent by the exception screen rather than when it is thrown. The expected
 * hash is computed the same way the logging library computes it.
 */
package com.calbeza.bet365App;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calbeza.logging.builder.TimestampHasher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's log lines and crash reports reach the log server ({csp}/Log/<Severity>, or /AppLog/ in the fields form). */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogTest
{
    private StandInServer server;
    /**
     * Index of the first log post this test inspects; posts already on the server when the test
     * started are skipped.
     */
    private int before;

    @Before
    public void prepare()
    {
        server = AppStart.prepare("GB");
        before = server.logPosts().size();
    }

    /** The app starts and its content server answers the games page with a system error (code 3); returns the post that follows. */
    private StandInServer.Received startWithContentError()
    {
        // The next games-page content request fails with code 3; its message "Content unavailable"
        // is what the assertions later find in the posted text.
        server.failNext("/GamesPage/Content", 3, "Content unavailable");
        AppStart.launch(AppStart.launcher());
        // The looper runs until at least one new post arrives, and the first one after `before` is
        // returned, so any earlier unrelated log line would be the one checked.
        AppStart.runUntil(() -> server.logPosts().size() > before);
        return server.logPosts().get(before);
    }

    /** SHA-256 in hex of the time stamp followed by the logging library's salt. */
    private static String hash(String timestamp) throws Exception
    {
        // The private static SALT is read by reflection, and get(null) works because the field is
        // static; the expected value then comes from the library's own salt.
        Field salt = TimestampHasher.class.getDeclaredField("SALT");
        salt.setAccessible(true);
        // Time stamp and salt are concatenated, encoded as US-ASCII and hashed into 32 bytes.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((timestamp + salt.get(null)).getBytes(StandardCharsets.US_ASCII));
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits (byte -1 gives "ff"), so the result has 64
        // characters.
        for (byte b : digest)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void errorIsPostedInTheLegacyFormByDefault() throws Exception
    {
        StandInServer.Received post = startWithContentError();

        assertEquals("/Log/Error", post.path);
        assertEquals("26", post.query.get("pid"));
        // The exact key order ts, h, info is asserted, and no other field may be present.
        assertEquals(Arrays.asList("ts", "h", "info"), Arrays.asList(post.form.keySet().toArray()));
        assertEquals(hash(post.form.get("ts")), post.form.get("h"));
        String info = post.form.get("info");
        // The info text begins with class:method and a line number, which identify where the error
        // was logged.
        assertTrue(info, info.startsWith("com.calbeza.bet365App.error.ErrorDialogs:handleError [Line "));
        assertTrue(info, info.contains(" AppProductId:26 Message: Content unavailable StackTrace: java.lang.Throwable"));
    }

    @Test
    public void errorIsPostedInTheFieldsFormWhenTheSettingsSaySo() throws Exception
    {
        // a line goes out in the default legacy form; then the setting is stored and the app starts again
        com.calbeza.bet365App.logging.Logger.getLogger().log(com.calbeza.bet365App.logging.Logger.Severity.ERROR, "legacy", null);
        // This waits for the line logged directly just above, showing that the legacy form is the
        // default before the setting changes.
        AppStart.runUntil(() -> server.logPosts().size() > before);
        assertEquals("/Log/Error", server.logPosts().get(before).path);
        // Moving `before` past that post makes startWithContentError return the post from the
        // second start.
        before = server.logPosts().size();
        AppPreferences.setLoggerLegacyAPI(false);
        // onCreate rebuilds the process-wide state after the setting is stored, and the next start
        // is expected to use the fields form.
        RuntimeEnvironment.getApplication().onCreate();

        StandInServer.Received post = startWithContentError();

        assertEquals("/AppLog/Error", post.path);
        List<String> keys = Arrays.asList(post.form.keySet().toArray(new String[0]));
        // Only the first twelve keys are fixed in order; further keys such as AdditionalInfo
        // entries may follow them.
        assertEquals(Arrays.asList("ProductId", "Device", "Model", "OSVersion", "AppVersion", "RegulatedMarket", "SessionToken",
                "Message", "TimeStamp", "Hash", "LogTrigger", "Stacktrace"), keys.subList(0, 12));
        assertTrue(keys.toString(), keys.contains("AdditionalInfo[BuildAppId]"));
        assertFalse(keys.contains("info"));
        assertEquals("26", post.form.get("ProductId"));
        assertEquals("Content unavailable", post.form.get("Message"));
        assertEquals(hash(post.form.get("TimeStamp")), post.form.get("Hash"));
        // The fields form writes the trigger as class.method: where the legacy form writes
        // class:method [Line.
        assertTrue(post.form.get("LogTrigger"), post.form.get("LogTrigger").startsWith("com.calbeza.bet365App.error.ErrorDialogs.handleError:"));
    }

    @Test
    public void uncaughtExceptionReportIsPostedFromTheExceptionScreen()
    {
        AppStart.launch(AppStart.launcher());
        // The home content request shows that the app has started before the failure is injected.
        AppStart.runUntil(() -> server.requests("/HomePage/Content").size() > 0);

        // an exception no one catches on the main thread goes, as on a device, to the handler the app installed
        new Handler(Looper.getMainLooper()).post(() -> {
            throw new IllegalStateException("stand-in failure");
        });
        try
        {
            // Under Robolectric, the exception thrown by the posted runnable comes out of
            // idleMainLooper into the test, so it is caught here.
            ShadowLooper.idleMainLooper();
        }
        catch (IllegalStateException e)
        {
            // The exception is handed to the installed default handler together with the main
            // thread, as the platform would do.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
        }
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GTExceptionViewActivity.class.getName(), screen.getComponent().getClassName());
        // The handler has only started the exception screen; nothing has been posted yet.
        assertFalse(server.logPosts().size() > before);

        // Setting up the screen with the captured intent is what sends the report.
        Robolectric.buildActivity(GTExceptionViewActivity.class, screen).setup();
        AppStart.runUntil(() -> server.logPosts().size() > before);
        StandInServer.Received post = server.logPosts().get(before);
        assertEquals("/Log/Fatal", post.path);
        // The body sent is exactly the "log" extra the screen was given.
        assertEquals(screen.getStringExtra("log"), post.body);
        String info = post.form.get("info");
        assertTrue(info, info.contains("Message: App Crash. StackTrace: "));
        assertTrue(info, info.contains("java.lang.IllegalStateException: stand-in failure"));
    }
}
