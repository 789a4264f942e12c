package com.calbeza.net.tls;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * Keeps a reference of {@link OkHttpClient}.
 */
public final class HttpClientHolder {

    /**
     * Our OkHttpClient of choice, that will use TlsSocketFactory on API levels 16 to 21.
     *
     * If TLSv1.2 can't be set up at runtime, the default configuration is kept.
     */
    private static OkHttpClient httpClient;

    /**
     * @return {@link #httpClient}
     */
    public static OkHttpClient getHTTPClient() {
        // Null until init has run, which happens when AppCookieManager is first created.
        return httpClient;
    }

    /**
     * Each call replaces the static client. Anyone who read the client earlier keeps the old one.
     */
    public final void init(final CookieJar cookieJar) {
        httpClient = TlsSocketFactory.enableTlsFixOnPreLollipop(new OkHttpClient.Builder())
                .cookieJar(cookieJar)
                .build();
    }
}
