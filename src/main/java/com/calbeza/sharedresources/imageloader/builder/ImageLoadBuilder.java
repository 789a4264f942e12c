/*
 * Starts a fluent image request. Each constructor creates or adopts a RequestOptions, and each
 * load overload records one source (resource id, file or url) into those shared options. It then
 * hands the same options to a RequestBuilder for further settings.
 */
package com.calbeza.sharedresources.imageloader.builder;

import android.content.Context;

import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.imageloader.ImageLoader;

import java.io.File;
import java.net.MalformedURLException;

public class ImageLoadBuilder {

    public static final String FILE_ASSET_LOCATION_BASE = "file:///android_asset";

    public RequestOptions options;

    public ImageLoadBuilder(Context context, ImageLoader imageLoader) {
        options = new RequestOptions();
        options.context = context;
        options.imageLoader = imageLoader;
    }

    public ImageLoadBuilder(Context context) {
        options = new RequestOptions();
        options.context = context;
    }

    public ImageLoadBuilder(RequestOptions options) {
        this.options = options;
    }

    public RequestBuilder load(int resId) {
        options.loadResId = resId;
        return new RequestBuilder(options);
    }

    public RequestBuilder load(File file) {
        options.file = file;
        return new RequestBuilder(options);
    }

    public RequestBuilder load(String url) {
        options.url = parseUri(url);
        return new RequestBuilder(options);
    }

    /**
     * Asset urls pass through unchanged. Any other string goes through Utils.getUriFromUrl, and if
     * that throws MalformedURLException the input is returned as given. A null url throws
     * NullPointerException at startsWith.
     */
    public static String parseUri(String url) {
        if (!url.startsWith(FILE_ASSET_LOCATION_BASE)) {
            try {
                url = Utils.get().getUriFromUrl(url).toString();
            } catch (MalformedURLException e) {
                // not a real url
            }
        }
        return url;
    }
}
