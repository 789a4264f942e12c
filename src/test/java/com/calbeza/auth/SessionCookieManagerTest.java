/*
 * Tests SessionCookieManager by storing cookies through the shared OkHttp client's cookie jar, as
 * a server reply would, and then reading them back through the manager. Each test starts by
 * re-integrating the auth library with the current Robolectric application and clearing the app's
 * cookies, because these singletons outlive a single test.
 */
package com.calbeza.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calbeza.auth.user.UserAccount;
import com.calbeza.net.cookiemgr.AppCookieManager;
import com.calbeza.net.tls.HttpClientHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Session cookies as the sign-in server sets them (Set-Cookie, through the app's OkHttp cookie jar), read back by
 * SessionCookieManager: pstk/gstk tokens ending in 003 or 004, and the aaat cookie's di / un parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionCookieManagerTest {

    private static final HttpUrl SERVER = HttpUrl.parse("http://127.0.0.1/");

    private SessionCookieManager cookies;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        AuthTesting.integrate(application);
        // Without this, cookies set by an earlier test could still sit in the shared jar and
        // change this test's results.
        AppCookieManager.getInstance(application).clearCookies();
        cookies = new SessionCookieManager();
    }

    /** Stores cookies the way a server reply does; each entry is "name=value". */
    private static void serverSets(String... nameValues) {
        List<Cookie> list = new ArrayList<>();
        for (String nameValue : nameValues) {
            // No Expires or Max-Age is given, so each cookie is a non-persistent session cookie.
            list.add(Cookie.parse(SERVER, nameValue + "; Path=/"));
        }
        HttpClientHolder.getHTTPClient().cookieJar().saveFromResponse(SERVER, list);
    }

    @Test
    public void otherNamesOrEndings_areNoSessionTokens_andNoAaat() {
        // Each cookie fails for a different reason: pstk with the ending 005, the right ending
        // under another name, and the right name in upper case. Matching therefore needs both the
        // exact name and a 003 or 004 ending.
        serverSets("pstk=ABCDEF0123456789005", "other=ABCDEF0123456789004", "PSTK=ABCDEF0123456789004");

        assertNull(cookies.getAnySessionToken());
        assertNull(cookies.get04SessionToken());
        assertTrue(cookies.get04SessionCookie().isEmpty());
        assertFalse(cookies.hasUsernameCookie());
        assertNull(cookies.deviceID());
    }

    @Test
    public void token004_isTheSessionTokenAndThe04Token_token003_onlyASessionToken_andKeptWhen04sAreRemoved() {
        serverSets("pstk=ABCDEF0123456789004");
        assertEquals("ABCDEF0123456789004", cookies.get04SessionToken());
        assertEquals("ABCDEF0123456789004", cookies.getAnySessionToken());
        assertTrue(UserAccount.sharedInstance.has04SessionCookie());

        serverSets("gstk=ABCDEF0123456789003");
        cookies.remove04SessionCookies();

        assertEquals("ABCDEF0123456789003", cookies.getAnySessionToken());
        assertNull(cookies.get04SessionToken());
        assertFalse(UserAccount.sharedInstance.has04SessionCookie());
    }

    @Test
    public void aaat_givesDeviceIdAndUsernameFlag_andCanBeRemoved() {
        serverSets("aaat=di=DEVICE-42&un=1&xx=a=b");
        assertEquals("DEVICE-42", cookies.deviceID());
        assertTrue(cookies.hasUsernameCookie());

        // Setting aaat again with the same name, domain and path replaces the first cookie, so the
        // un part is gone and the username flag turns off.
        serverSets("aaat=di=DEVICE-42");
        assertEquals("DEVICE-42", cookies.deviceID());
        assertFalse(cookies.hasUsernameCookie());

        cookies.removeAAATCookie();
        assertNull(cookies.deviceID());

        // an emptied aaat cookie has no parts
        serverSets("aaat=");
        assertNull(cookies.deviceID());
        assertFalse(cookies.hasUsernameCookie());
    }

    @Test
    public void removeAllAuthCookies_clearsSessionAndAaat() {
        serverSets("pstk=P004", "gstk=G003", "aaat=di=D&un=", "keep=me");

        cookies.removeAllAuthCookies();

        assertNull(cookies.getAnySessionToken());
        assertNull(cookies.deviceID());
        // Only "keep" should remain: the two session tokens and aaat are removed, and the
        // unrelated cookie is left alone.
        assertEquals(1, AppCookieManager.getInstance(RuntimeEnvironment.getApplication()).getCookies().size());
    }
}
