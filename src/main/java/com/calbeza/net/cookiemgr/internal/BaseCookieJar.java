/*
 * Gives OkHttp a cookie jar that holds all cookies in a CookieStore and copies only the persistent
 * ones into a CookiePersistence. The constructor fills the store from the persistence. Responses
 * add cookies to both, and each request first sweeps expired cookies out of both, then returns the
 * live cookies that match the URL. The methods that change state are synchronized on the jar, so
 * the store and the persistence change together.
 */
package com.calbeza.net.cookiemgr.internal;

import com.calbeza.net.cookiemgr.internal.persistence.CookiePersistence;
import com.calbeza.net.cookiemgr.internal.store.CookieStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * An OkHttp cookie jar over a cookie store, whose persistent cookies are also kept in a
 * persistence and loaded back when the jar is created.
 */
public class BaseCookieJar implements CookieJar {

    private final CookieStore store;
    private final CookiePersistence persistence;

    public BaseCookieJar(CookieStore store, CookiePersistence persistence) {
        this.store = store;
        this.persistence = persistence;
        store.addAll(persistence.loadAll());
    }

    public static boolean isCookieExpired(Cookie cookie) {
        // The comparison is strict, so a cookie whose expiresAt equals the current millisecond
        // still counts as live.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.addAll(cookies);
        List<Cookie> persistentCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Cookies whose persistent() is false are kept only in the store, so they are not
            // loaded back when a new jar is built.
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }
        persistence.saveAll(persistentCookies);
    }

    /**
     * Expired cookies are dropped from the store and the persistence on the way.
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expiredCookies = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();
        for (Iterator<Cookie> iterator = store.iterator(); iterator.hasNext(); ) {
            Cookie cookie = iterator.next();
            if (isCookieExpired(cookie)) {
                expiredCookies.add(cookie);
                // This removal depends on CookieStore.iterator supporting remove. The expired
                // cookies are collected so the same ones can be dropped from the persistence after
                // the loop.
                iterator.remove();
            } else if (cookie.matches(url)) {
                validCookies.add(cookie);
            }
        }
        persistence.removeAll(expiredCookies);
        return validCookies;
    }

    public synchronized void removeCookies(List<Cookie> cookies) {
        store.removeAll(cookies);
        persistence.removeAll(cookies);
    }

    public synchronized void clear() {
        store.clear();
        persistence.clear();
    }

    public Iterator<Cookie> getCookieIterator() {
        return store.iterator();
    }
}
