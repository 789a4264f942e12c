package com.calbeza.net.cookiemgr;

import android.app.Application;
import android.webkit.CookieManager;

import com.calbeza.net.LoopbackServer;
import com.calbeza.net.request.GetRequest;
import com.calbeza.net.api.ICommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        LoopbackServer.freshCookieManager(RuntimeEnvironment.getApplication());
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cookieSetByResponseIsSentNextAndSeenByWebView() throws Exception {
        get("login");
        String cookieHeader = get("whoami");

        assertEquals("session=abc123", cookieHeader);
        assertTrue(CookieManager.getInstance().getCookie(server.url()).contains("session=abc123"));
    }

    private String get(String path) throws InterruptedException {
        final ICommand[] finished = new ICommand[1];
        GetRequest request = new GetRequest() {
            {
                baseURL = server.url();
            }

            @Override
            public String getKeyUrl() {
                return path;
            }

            @Override
            public void onFinished(ICommand command) {
                finished[0] = command;
            }
        };
        request.execute();
        LoopbackServer.await(() -> finished[0] != null);
        return finished[0].getResult();
    }
}
