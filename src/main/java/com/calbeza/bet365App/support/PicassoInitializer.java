/*
 * Installs the process-wide Picasso instance, which downloads images through a copy of the shared
 * OkHttp client that sends and stores no cookies and has its own dispatcher, so image requests
 * queue separately from the shared client's calls.
 */
package com.calbeza.bet365App.support;

import android.content.Context;

import com.calbeza.net.tls.HttpClientHolder;
import com.squareup.picasso.Picasso;
import com.calbeza.sharedresources.imageloader.picasso.PicassoImageLoader;

import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public final class PicassoInitializer extends PicassoImageLoader {
    // region Constructor
    public PicassoInitializer(Context context) {
        super();

        Picasso.Builder builder = new Picasso.Builder(context);

        OkHttpClient okClient = HttpClientHolder.getHTTPClient();
        OkHttpClient.Builder okClientBuilder = okClient.newBuilder().cookieJar(CookieJar.NO_COOKIES);

        okClientBuilder.dispatcher(new Dispatcher());

        OkHttpClient okClientWithSpec = okClientBuilder.build();
        OkHttpDownloader okHttp3Downloader = new OkHttpDownloader(okClientWithSpec);

        builder.downloader(okHttp3Downloader);
        // Picasso allows this only once; a second construction, or construction after the
        // singleton already exists, throws IllegalStateException.
        Picasso.setSingletonInstance(builder.build());
    }
    // endregion
}
