package com.calbeza.net.cookiemgr.internal.store;

import java.util.Collection;
import java.util.Iterator;

import okhttp3.Cookie;

/**
 * The cookies the jar currently holds. A cookie replaces any held cookie with the same name,
 * domain, path and scheme.
 */
public interface CookieStore {

    void addAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();

    /**
     * Supports remove().
     */
    Iterator<Cookie> iterator();
}
