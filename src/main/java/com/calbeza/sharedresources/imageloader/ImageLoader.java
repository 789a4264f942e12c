/*
 * Holds one process-wide, lock-guarded image loading backend. with(context) and load(url) start
 * fluent builders bound to this loader, and subclasses do the loading, direct url loads and cache
 * clearing.
 */
package com.calbeza.sharedresources.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.calbeza.sharedresources.imageloader.builder.ImageLoadBuilder;
import com.calbeza.sharedresources.imageloader.builder.ImageViewRequest;
import com.calbeza.sharedresources.imageloader.builder.RequestBuilder;
import com.calbeza.sharedresources.imageloader.builder.RequestOptions;

public abstract class ImageLoader {

    private static ImageLoader api;

    public static synchronized ImageLoader get() {
        return api;
    }

    public static synchronized void set(ImageLoader imageLoaderApi) {
        api = imageLoaderApi;
    }

    public abstract void load(ImageViewRequest request);

    public abstract void loadImage(String url, ImageView toImgView);

    public ImageLoadBuilder with(Context context) {
        return new ImageLoadBuilder(context, this);
    }

    /**
     * Unlike ImageLoadBuilder.load(String), the url is stored unparsed and context is left unset,
     * so ImageViewRequest later takes the context from the target view.
     */
    public RequestBuilder load(String url) {
        RequestOptions opts = new RequestOptions();
        opts.url = url;
        opts.imageLoader = this;
        return new RequestBuilder(opts);
    }

    public abstract void clearCache(Context context);
}
