/*
 * Keeps one process-wide cookie manager that combines an in-memory cookie store and a persistence
 * object built from the application context into a WebView-synced cookie jar. On first use it
 * hands that jar to the shared OkHttp client. Callers read cookies through getCookies, which also
 * drops expired ones. They can remove all cookies or only those with given names, and both ways go
 * through the jar so that WebView storage follows.
 */
package com.calbeza.net.cookiemgr;

import android.content.Context;

import com.calbeza.net.cookiemgr.internal.BaseCookieJar;
import com.calbeza.net.cookiemgr.internal.store.MemoryCookieStore;
import com.calbeza.net.tls.HttpClientHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

public class AppCookieManager {

    private static final String TAG = AppCookieManager.class.getSimpleName();

    private static AppCookieManager sharedInstance;

    private WebViewCookieJar cookieJar;

    private AppCookieManager(final Context applicationContext) {
        //SharedPrefsPersistence
        final com.calbeza.net.cookiemgr.internal.persistence.SharedPrefsPersistence persistence = new com.calbeza.net.cookiemgr.internal.persistence.SharedPrefsPersistence(applicationContext);

        //MemoryCookieStore
        final MemoryCookieStore cookieStore = new MemoryCookieStore();
        // The jar must exist before the client is built, because init installs it as the client's
        // cookie jar. Each call to init replaces the client held statically by HttpClientHolder.
        cookieJar = new WebViewCookieJar(cookieStore, persistence, applicationContext);
        new HttpClientHolder().init(cookieJar);
    }

    /**
     * Synchronized so that two first calls cannot build two jars and two clients. Any context
     * passed on a later call is ignored.
     */
    public static synchronized AppCookieManager getInstance(final Context applicationContext) {
        if (sharedInstance == null) {
            sharedInstance = new AppCookieManager(applicationContext);
        }
        return sharedInstance;
    }

    public synchronized void clearCookies() {
        cookieJar.clear();
    }

    /**
     * Remove cookies by names
     *
     * @param targetNames - cookie names to remove
     */
    public synchronized void clearCookies(final String... targetNames) {
        // getCookies runs first, so expired cookies are already gone from the jar before the named
        // ones are removed.
        List<Cookie> currentCookies = getCookies();
        List<Cookie> targetCookies = new ArrayList<Cookie>();
        for (final String element : targetNames) {
            for (Cookie cookie : currentCookies) {
                // Names match case-insensitively, so clearCookies("sid") also removes a cookie
                // named SID.
                if (cookie.name().equalsIgnoreCase(element))
                    targetCookies.add(cookie);
            }
        }
        cookieJar.removeCookies(targetCookies);
    }

    /**
     * Gets non-expired cookies
     */
    public List<Cookie> getCookies() {
        Iterator<Cookie> cookieIterator = cookieJar.getCookieIterator();
        final List<Cookie> nonExpiredCookies = new ArrayList<Cookie>();
        final List<Cookie> expiredCookies = new ArrayList<Cookie>();

        while (cookieIterator.hasNext()) {
            Cookie cookie = cookieIterator.next();
            // Expired cookies are only collected here and removed after the loop, so the jar is
            // not changed while its iterator is being read.
            if (BaseCookieJar.isCookieExpired(cookie)) {
                expiredCookies.add(cookie);
            } else {
                nonExpiredCookies.add(cookie);
            }
        }

        /*
            Remove expired cookies -- it will be synced along the other cookies
         */
        if (!expiredCookies.isEmpty()) {
            cookieJar.removeCookies(expiredCookies);
        }
        return nonExpiredCookies;
    }
}
