/*
 * Extends the base cookie jar so that cookies OkHttp saves or sends are mirrored in the WebView
 * CookieManager, and cookies set by WebViews reach OkHttp requests. Saving writes each cookie to
 * both stores. Loading merges the two, letting WebView cookies replace jar cookies of the same
 * name. Removing cookies rebuilds WebView storage from the cookies left in the jar, and clearing
 * empties both stores. Each of these ends with sync, which uses CookieManager.flush on Lollipop
 * and later and CookieSyncManager on older versions.
 */
package com.calbeza.net.cookiemgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Adds Cookie manager via OkHttp.
 * <p/>
 * This implementation ensures that the cookies from OkHttp gets synchronized with
 * webviews and vice versa.
 */
final class WebViewCookieJar extends com.calbeza.net.cookiemgr.internal.BaseCookieJar {

    private static final String LOG_TAG = WebViewCookieJar.class.getSimpleName();

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    private final CookieManager webviewCookieManager;
    private final CookieSyncManager webkitCookieSyncManager;

    /**
     * Injects the cookie store and its persistence.
     *
     * @param cookieStore         - the configured cookieStore
     * @param persistentPsistence - persistence e.g. SharedPreferences
     */
    WebViewCookieJar(com.calbeza.net.cookiemgr.internal.store.CookieStore cookieStore,
                     com.calbeza.net.cookiemgr.internal.persistence.CookiePersistence persistentPsistence,
                     Context applicationContext) {
        super(cookieStore, persistentPsistence);
        webviewCookieManager = createWebviewCookieManager();
        webkitCookieSyncManager = createWebkitCookieSyncManager(applicationContext);
        // Runs only after both managers are assigned, because sync reads them.
        sync();
    }

    private CookieSyncManager createWebkitCookieSyncManager(final Context applicationContext) {
        CookieSyncManager webkitCookieSyncManager = null;
        // CookieSyncManager is created only below Lollipop. On later versions this returns null
        // and sync uses flush instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(applicationContext);
            webkitCookieSyncManager = CookieSyncManager.getInstance();
        }
        return webkitCookieSyncManager;
    }

    private CookieManager createWebviewCookieManager() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true);
        }
        return cookieManager;
    }

    @SuppressLint("ObsoleteSdkInt")
    private String formatDomainForSetCookie(final Cookie cookie) {
        //Formatted domain to be used for webview cookie manager
        String formattedCookieDomain = cookie.domain();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //api <11
            if (formattedCookieDomain.startsWith(".")) {
                formattedCookieDomain = formattedCookieDomain.substring(1);
            }
        }
        return (cookie.secure() ? HTTPS : HTTP) + formattedCookieDomain;
    }

    private synchronized void removeWebViewCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webviewCookieManager.removeAllCookie();
        } else {
            // With a null callback, nothing here waits for or is told about the end of the
            // removal.
            webviewCookieManager.removeAllCookies(null /* Not using ValueCallback for synchronization */);
        }
    }

    @Override
    public final synchronized void clear() {
        // Empties the jar first, then WebView storage, then syncs, so both stores end up empty.
        super.clear();
        removeWebViewCookies();
        sync();
    }

    @Override
    public final synchronized List<Cookie> loadForRequest(HttpUrl uri) {
        List<Cookie> mergedCookies = new ArrayList<Cookie>();
        mergedCookies.addAll(super.loadForRequest(uri));

        // getCookie returns one header-style string such as "a=1; b=2" for the URL. It is split on
        // semicolons and each piece is parsed against the request URL.
        String mergedCookiesHeader = webviewCookieManager.getCookie(uri.toString());
        if (mergedCookiesHeader != null && !(mergedCookiesHeader.isEmpty())) {
            String[] headerCookies = mergedCookiesHeader.split(";");
            List<Cookie> webviewCookies = new ArrayList<Cookie>(headerCookies.length);
            for (String headerCookie : headerCookies) {
                Cookie consolidatedCookie = Cookie.parse(uri, headerCookie);
                // Pieces that OkHttp cannot parse are skipped.
                if (consolidatedCookie == null) {
                    continue;
                }
                // A WebView cookie replaces the first jar cookie with the same name, compared
                // case-insensitively. For example, jar A=1, B=2 and WebView a=3 give B=2, a=3. The
                // break right after remove ends the loop before the list is iterated again.
                for (Cookie checkCookieObj : mergedCookies) {
                    String checkCookieName = consolidatedCookie.name();
                    if (checkCookieObj.name().equalsIgnoreCase(checkCookieName)) {
                        mergedCookies.remove(checkCookieObj);
                        break;
                    }
                }
                // Parsed WebView cookies are held apart and appended after the loop, so a later
                // header piece never removes an earlier WebView cookie.
                webviewCookies.add(consolidatedCookie);
            }
            mergedCookies.addAll(webviewCookies);
        }

        return mergedCookies;
    }

    @Override
    public final synchronized void removeCookies(final List<Cookie> cookiesList) {
        // WebView cookies are not deleted one by one. All of them are wiped, and the cookies still
        // in the jar after the base removal are written back.
        super.removeCookies(cookiesList);

        //Remove webview cookies and sync the final cookies in the iterator
        removeWebViewCookies();
        Iterator<Cookie> iterator = getCookieIterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();

            // Each remaining cookie is stored under a scheme-plus-domain URL. After each write,
            // expired WebView cookies are dropped and the store is synced.
            String formattedCookieDomain = formatDomainForSetCookie(cookie);
            webviewCookieManager.setCookie(formattedCookieDomain, cookie.toString());
            webviewCookieManager.removeExpiredCookie();
            sync();
        }
    }

    @Override
    public final synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Cookies are written to WebView storage under the full response URL, then saved by the
        // base jar, then synced once for the whole batch.
        String urlString = url.toString();
        for (Cookie cookie : cookies) {
            webviewCookieManager.setCookie(urlString, cookie.toString());
        }

        super.saveFromResponse(url, cookies);
        sync();
    }

    private synchronized void sync() {
        // From Lollipop on, flush is used. Below it, the CookieSyncManager from the constructor
        // syncs, and if that is null nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webviewCookieManager.flush();
        } else if (webkitCookieSyncManager != null) {
            webkitCookieSyncManager.sync();
        }
    }
}
