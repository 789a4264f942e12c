package com.calbeza.bet365App.support;

import android.content.Context;

import com.calbeza.net.tls.HttpClientHolder;
import com.squareup.picasso.Picasso;
import com.calbeza.sharedresources.imageloader.picasso.PicassoImageLoader;

import okhttp3.m;
import okhttp3.n;
import okhttp3.t;

public final class PicassoInitializer extends PicassoImageLoader {
    // region Constructor
    public PicassoInitializer(Context context) {
        super();

        Picasso.a builder = new Picasso.a(context);

        // The image client starts from the client HttpClientHolder returns, not a fresh one.
        t okClient = HttpClientHolder.getHTTPClient();
        t.a okClientBuilder = (new t.a(okClient)).a(m.a);

        okClientBuilder.a = new n();

        t okClientWithSpec = okClientBuilder.a();
        OkHttpDownloader okHttp3Downloader = new OkHttpDownloader(okClientWithSpec);

        // Throws IllegalStateException rather than overwrite a downloader the builder already has.
        if (builder.a != null) {
            throw new IllegalStateException("Downloader already set.");
        } else {

            builder.a = okHttp3Downloader;
            Picasso.a(builder.a());
        }
    }
    // endregion
}
