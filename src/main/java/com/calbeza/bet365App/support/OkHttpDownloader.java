/*
 * Adapts an OkHttp client to Picasso's Downloader interface: it turns Picasso network policy flags
 * into a Cache-Control header, runs the request synchronously, and returns the body stream along
 * with whether the response came from cache. shutdown closes the client's cache when it has one.
 */
package com.calbeza.bet365App.support;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/** A {@link Downloader} which uses OkHttp to download images. */
public final class OkHttpDownloader implements Downloader {
    /**
     * Status codes of 300 and above count as failures.
     */
    private static final int INVALID_RESPONSE_CODE = 300;

    private final Call.Factory client;
    private final Cache cache;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
        this.cache = client.cache();
    }

    @Override
    public final Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;
        // A policy of 0 sends no Cache-Control header, leaving caching to the client's defaults;
        // offline-only forces the cache, and otherwise no-cache is added when disk reads are
        // disallowed and no-store when disk writes are.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder builder = new Request.Builder().url(uri.toString());
        if (cacheControl != null) {
            String cacheControlValue = cacheControl.toString();
            // A builder with no directives renders as an empty string, so the header is removed
            // rather than sent empty.
            if (cacheControlValue.isEmpty()) {
                builder.removeHeader("Cache-Control");
            } else {
                builder.header("Cache-Control", cacheControlValue);
            }
        }

        okhttp3.Response response = client.newCall(builder.build()).execute();
        int responseCode = response.code();
        if (responseCode >= INVALID_RESPONSE_CODE) {
            // The body is closed before throwing so the connection is released.
            response.body().close();
            throw new ResponseException(responseCode + " " + response.message(), networkPolicy,
                    responseCode);
        }

        boolean fromCache = response.cacheResponse() != null;
        ResponseBody responseBody = response.body();
        // contentLength is -1 when the response does not state a length.
        return new Downloader.Response(responseBody.source().inputStream(), fromCache, responseBody.contentLength());
    }

    @Override
    public void shutdown() {
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}
