package com.calbeza.auth;

import com.calbeza.net.cookiemgr.AppCookieManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;

/**
 * Manages the session cookies and the AAAT cookie stored in the cookie jar.
 */
public final class SessionCookieManager {

    /**
     * A session cookie must match one of these two names and have a value ending in one of the two
     * suffixes below. Both conditions must hold.
     */
    private static final String SESSION_GSTK = "gstk";
    private static final String SESSION_PSTK = "pstk";
    private static final String SESSION_004 = "004";
    private static final String SESSION_003 = "003";

    /**
     * Gets the AAAT cookie so that it can be parsed for its urlencoded parts. Can return null if no AAAT cookie exists
     * in the cookie jar
     *
     * @return an AAAT cookie or null
     */
    private Cookie AAATCookie() {
        AppCookieManager cookieJar = AppCookieManager.getInstance(AuthenticationManager.get().getApplicationContext());
        // Returns the first cookie whose name equals "aaat". The match is exact and
        // case-sensitive.
        for (final Cookie cookie : cookieJar.getCookies()) {
            if (cookie.name().equals("aaat")) {
                return cookie;
            }
        }
        return null;
    }

    /**
     * Parses the AAAT cookie for its key/ value pairs, if the AAAT cookie exists, and attempts to retrieve the value for
     * a given key.
     * <p>
     * Returns null if the AAAT cookie can't be found or a key/ value pair could not
     * be found in the cookie for a given key
     *
     * @param key parameter from AAAT cookie string
     * @return the value found for the key or null if the cookie does not exist or the key can't be found
     */
    private String AAATCookieValueForKey(String key) {

        HashMap<String, String> keyValuePairs = new HashMap<>();

        Cookie cookie = AAATCookie();

        if (cookie != null) {

            // The value is split like a query string. For example, "di=x&un=y" gives di→x and
            // un→y. Values are kept as stored, without decoding.
            String[] rawKeyValuePairs = cookie.value().split("&");

            for (String keyValuePair : rawKeyValuePairs) {
                // The limit of 2 lets a value contain "=". For example, "k=a=b" maps k to "a=b". A
                // repeated key overwrites the earlier one.
                String[] keyAndValue = keyValuePair.split("=", 2);
                if (keyAndValue.length == 2) {
                    keyValuePairs.put(keyAndValue[0], keyAndValue[1]);
                }
            }
        }

        // A key present with an empty value returns "" rather than null. So "un=" still counts as
        // a username cookie.
        return keyValuePairs.containsKey(key) ? keyValuePairs.get(key) : null;
    }

    /**
     * Returns the gstk and pstk cookies whose value ends in 003 or 004.
     */
    private List<Cookie> getAllSessionCookies() {
        AppCookieManager cookieJar = AppCookieManager.getInstance(AuthenticationManager.get().getApplicationContext());
        final List<Cookie> allCookies = cookieJar.getCookies();
        final List<Cookie> sessionCookies = new ArrayList<>();

        for (Cookie cookie : allCookies) {
            if (((cookie.name().equals(SESSION_GSTK)) || (cookie.name().equals(SESSION_PSTK))) && (cookie.value().endsWith(SESSION_003) || cookie.value().endsWith(SESSION_004))) {
                sessionCookies.add(cookie);
            }
        }
        return sessionCookies;
    }

    /**
     * Removes all session cookies from the cookie jar.
     */
    private synchronized void removeAllSessionCookies() {
        final AppCookieManager cookieJar = AppCookieManager.getInstance(AuthenticationManager.get().getApplicationContext());

        final List<Cookie> sessionCookies = getAllSessionCookies();
        if (sessionCookies != null) {
            final List<String> names = new ArrayList<String>();
            for (final Cookie session : sessionCookies) {
                names.add(session.name());
            }
            if (!names.isEmpty()) {
                // Names are collected first and cleared in a single call. The call is skipped when
                // nothing matched.
                cookieJar.clearCookies(names.toArray(new String[names.size()]));
            }
        }
    }

    /**
     * Returns the deviceId from the cookie
     *
     * @return A deviceID
     */
    final String deviceID() {
        return AAATCookieValueForKey("di");
    }

    /**
     * Returns the session cookies whose value ends in 004
     *
     * @return the 004 session cookies
     */
    public final List<Cookie> get04SessionCookie() {
        // Filters the combined list again so only the 004 suffix remains.
        List<Cookie> cookies = getAllSessionCookies();
        List<Cookie> with04Tokens = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.value().endsWith(SESSION_004)) {
                with04Tokens.add(cookie);
            }
        }
        return with04Tokens;
    }

    /**
     * Returns the value (token) of the first 004 session cookie
     *
     * @return session token of the 004 session cookie or null
     */
    public final String get04SessionToken() {
        List<Cookie> cookies = get04SessionCookie();
        // Only the first match in cookie jar order is returned, even if there are several.
        return cookies.isEmpty() ? null : cookies.get(0).value();
    }

    /**
     * Returns the session token of any session cookie (003 or 004)
     *
     * @return any session token or null
     */
    public final String getAnySessionToken() {
        List<Cookie> cookies = getAllSessionCookies();
        // Returns whichever 003 or 004 cookie comes first in cookie jar order.
        return cookies.isEmpty() ? null : cookies.get(0).value();
    }

    /**
     * Removes the 004 session cookies from the cookie jar.
     */
    public final synchronized void remove04SessionCookies() {
        // Synchronized on this instance, so it shares a lock with removeAllSessionCookies.
        // removeAAATCookie takes no lock.
        final AppCookieManager cookieJar = AppCookieManager.getInstance(AuthenticationManager.get().getApplicationContext());
        final List<Cookie> sessionCookies = get04SessionCookie();
        if (sessionCookies != null) {
            final List<String> names = new ArrayList<String>();
            for (final Cookie session : sessionCookies) {
                names.add(session.name());
            }
            if (!names.isEmpty()) {
                cookieJar.clearCookies(names.toArray(new String[names.size()]));
            }
        }
    }

    /**
     * Returns whether the aaat cookie has a username property value set
     *
     * @return true if the un property has a value set
     */
    public final boolean hasUsernameCookie() {
        return AAATCookieValueForKey("un") != null;
    }

    /**
     * Removes the AAAT cookie from the cookie jar
     */
    public final void removeAAATCookie() {
        final AppCookieManager cookieJar = AppCookieManager.getInstance(AuthenticationManager.get().getApplicationContext());
        final Cookie aaat = AAATCookie();
        if (aaat != null) {
            cookieJar.clearCookies(aaat.name());
        }
    }

    /**
     * Session cookies are removed before the AAAT cookie.
     */
    public final void removeAllAuthCookies() {
        removeAllSessionCookies();
        removeAAATCookie();
    }
}
