/*
 * Holds the jar's cookies in an insertion-ordered map whose keys are built from scheme, domain,
 * path and name. A new cookie under an existing key replaces the old value but keeps the old
 * position in the order.
 */
package com.calbeza.net.cookiemgr.internal.store;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Keeps the cookies in memory, in the order they were first set.
 */
public final class MemoryCookieStore implements CookieStore {

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    private static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    @Override
    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(keyOf(cookie), cookie);
        }
    }

    @Override
    public synchronized void removeAll(Collection<Cookie> oldCookies) {
        for (Cookie cookie : oldCookies) {
            cookies.remove(keyOf(cookie));
        }
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
    }

    @Override
    public synchronized Iterator<Cookie> iterator() {
        // The iterator runs over a live view of the map's values, so calling its remove deletes
        // the cookie from the map itself.
        return cookies.values().iterator();
    }
}
