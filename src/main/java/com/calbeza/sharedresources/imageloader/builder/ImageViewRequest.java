package com.calbeza.sharedresources.imageloader.builder;

import android.widget.ImageView;

public final class ImageViewRequest extends RequestBuilder {

    // Loading starts as soon as the target view is known
    public ImageViewRequest(RequestOptions options, ImageView dest) {
        super(options);
        this.options.toImgView = dest;

        // The view's context is the fallback, so the view must not be null.
        if (options.context == null) {
            options.context = dest.getContext();
        }

        // Without a loader the request is only a holder and nothing loads.
        if (options.imageLoader != null) {
            options.imageLoader.load(this);
        }
    }
}
