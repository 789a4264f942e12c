/*
 * Adds display settings to a request. Each method writes one field of the RequestOptions it shares
 * with the builder that created it and returns this for chaining. into(view) ends the chain by
 * wrapping those options and the target in an ImageViewRequest, whose constructor starts the load.
 */
package com.calbeza.sharedresources.imageloader.builder;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RequestBuilder extends ImageLoadBuilder {

    public RequestBuilder(RequestOptions options) {
        super(options);
    }

    public RequestBuilder dontAnimate() {
        options.dontAnimate = true;
        return this;
    }

    public RequestBuilder placeholder(int placeholder) {
        options.placeholder = placeholder;
        return this;
    }

    public RequestBuilder placeholder(Drawable placeholderDrawable) {
        options.placeholderDrawable = placeholderDrawable;
        return this;
    }

    public RequestBuilder error(int error) {
        options.errorResId = error;
        return this;
    }

    public RequestBuilder error(Drawable errorDrawable) {
        options.errorDrawable = errorDrawable;
        return this;
    }

    public RequestBuilder priority(Priority priority) {
        options.priority = priority;
        return this;
    }

    public RequestBuilder quality(ImgQuality quality) {
        options.quality = quality;
        return this;
    }

    public RequestBuilder centerInside() {
        options.centerInside = true;
        return this;
    }

    public RequestBuilder fit() {
        options.fit = true;
        return this;
    }

    /**
     * Settings changed on the returned request do not affect this load, because the
     * ImageViewRequest dispatches while it is being constructed.
     */
    public ImageViewRequest into(ImageView view) {
        return new ImageViewRequest(options, view);
    }
}
