package com.calbeza.bet365App;

import android.support.v4.content.LocalBroadcastManager;

import com.calbeza.auth.ActivityTracker;
import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.ui.ContextHolder;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.controllers.JackpotManager;
import com.calbeza.bet365App.deeplink.DeepLinkManager;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.net.client.NetworkCommand;
import com.calbeza.net.cookiemgr.AppCookieManager;
import com.calbeza.net.tls.HttpClientHolder;
import com.calbeza.sharedresources.Utils;
import com.squareup.picasso.Picasso;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app under Robolectric, which takes this class for the manifest's GTBingoApplication. A device makes one
 * Application per process; Robolectric makes one per test in the same process, so the process-wide singletons
 * that a process start leaves empty are emptied first, then the app starts as it does on a device.
 */
public class TestGTBingoApplication extends GTBingoApplication implements TestLifecycleApplication
{
    @Override
    public void onCreate()
    {
        clear(Picasso.class, "singleton");
        clear(AppCookieManager.class, "sharedInstance");
        clear(ContextHolder.class, "instance");
        clear(ActivityTracker.class, "instance");
        clear(AuthenticationManager.class, "authentication");
        clear(Utils.class, "instance");
        clear(JackpotManager.class, "singleton");
        clear(ContentRepository.class, "singleton");
        clear(Logger.class, "instance");
        clear(AppPreferences.class, "instance");
        clear(DeepLinkManager.class, "instance");
        clear(LocalBroadcastManager.class, "mInstance");
        set(DebouncingOnClickListener.class, "enabled", true);
        UserLocationData.setInstance(null);
        UserAccount.sharedInstance = new UserAccount();
        super.onCreate();
        NetworkCommand.client = HttpClientHolder.getHTTPClient();
        // one JVM hosts every test's app: the crash handler shows its screen but leaves the process to the host
        ((CrashHandler) Thread.getDefaultUncaughtExceptionHandler()).exitOnUncaughtException = false;
    }

    /**
     * The process ends with its test: its calls are cancelled and waited for (at most 2 s) before Robolectric empties
     * the main looper, so that no answer is posted into the next test's app.
     */
    @Override
    public void afterTest(Method method)
    {
        if (NetworkCommand.client == null)
            return;
        NetworkCommand.client.dispatcher().cancelAll();
        try
        {
            for (int i = 0; i < 200 && NetworkCommand.client.dispatcher().runningCallsCount() > 0; i++)
                Thread.sleep(10);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void beforeTest(Method method)
    {
    }

    @Override
    public void prepareTest(Object test)
    {
    }

    private static void clear(Class<?> owner, String field)
    {
        set(owner, field, null);
    }

    private static void set(Class<?> owner, String field, Object value)
    {
        try
        {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
