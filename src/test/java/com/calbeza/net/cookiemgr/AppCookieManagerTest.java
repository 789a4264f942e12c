package com.calbeza.net.cookiemgr;

import android.app.Application;
import android.webkit.CookieManager;

import com.calbeza.net.LoopbackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shared cookie store: a cookie a response sets goes back on the next request and into the
 * WebView cookie manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCookieManagerTest {

    @Rule
    public final LoopbackServer server = new LoopbackServer();

    @Test
    public void cookieSetByResponseIsSentNextAndSeenByWebView() throws Exception {
        server.get("login");
        String cookieHeader = server.get("whoami").getResult();

        assertEquals("session=abc123", cookieHeader);
        assertTrue(CookieManager.getInstance().getCookie(server.url()).contains("session=abc123"));
    }
}
