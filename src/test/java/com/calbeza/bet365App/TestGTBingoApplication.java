package com.calbeza.bet365App;

import com.calbeza.net.client.NetworkCommand;
import com.calbeza.net.cookiemgr.AppCookieManager;
import com.calbeza.net.tls.HttpClientHolder;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app under Robolectric, which takes this class for the manifest's GTBingoApplication. A device makes one
 * Application per process; Robolectric makes one per test in the same process, so the process-wide singletons
 * that the app's onCreate sets up once are cleared first, then the app starts as it does on a device.
 */
public class TestGTBingoApplication extends GTBingoApplication
{
    @Override
    public void onCreate()
    {
        clear(Picasso.class, "singleton");
        clear(AppCookieManager.class, "sharedInstance");
        super.onCreate();
        NetworkCommand.client = HttpClientHolder.getHTTPClient();
    }

    private static void clear(Class<?> owner, String field)
    {
        try
        {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
