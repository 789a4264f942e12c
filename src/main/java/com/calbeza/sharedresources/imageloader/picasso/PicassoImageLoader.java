/*
 * Implements the image loader with Picasso. parse turns a request's options into a Picasso
 * RequestCreator, applies each option that is set, and starts the load into the target view when
 * one is present. load and getAs both go through parse, and getAs also returns the creator.
 * loadImage ignores the options, and clearCache delegates to PicassoCache.
 */
package com.calbeza.sharedresources.imageloader.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calbeza.sharedresources.imageloader.ImageLoader;
import com.calbeza.sharedresources.imageloader.builder.ImageLoadBuilder;
import com.calbeza.sharedresources.imageloader.builder.ImageViewRequest;
import com.calbeza.sharedresources.imageloader.builder.ImgQuality;
import com.calbeza.sharedresources.imageloader.builder.Priority;
import com.calbeza.sharedresources.imageloader.builder.RequestOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoCache;
import com.squareup.picasso.RequestCreator;

public class PicassoImageLoader extends ImageLoader {

    private RequestCreator parse(ImageViewRequest request) {
        RequestOptions opts = request.options;

        Picasso picasso = Picasso.with(opts.context);
        RequestCreator creator = null;

        // Only one source is used, chosen in the order url, file, resource id. Options with both a
        // url and a file load the url. With no source set, the method returns null and nothing is
        // loaded.
        if (opts.url != null) {
            creator = picasso.load(opts.url);
        } else if (opts.file != null) {
            creator = picasso.load(opts.file);
        } else if (opts.loadResId != null) {
            creator = picasso.load(opts.loadResId);
        }

        if (creator != null) {
            // For both placeholder and error, a resource id takes precedence over a drawable.
            if (opts.placeholder != null) {
                creator.placeholder(opts.placeholder);
            } else if (opts.placeholderDrawable != null) {
                creator.placeholder(opts.placeholderDrawable);
            }

            if (opts.errorResId != null) {
                creator.error(opts.errorResId);
            } else if (opts.errorDrawable != null) {
                creator.error(opts.errorDrawable);
            }

            // Quality is null only if a caller sets it so, because RequestOptions defaults it to
            // RBG_565, which gives RGB_565 bitmaps.
            if (opts.quality != null) {
                if (opts.quality == ImgQuality.ARGB_8888) {
                    creator.config(Bitmap.Config.ARGB_8888);
                } else if (opts.quality == ImgQuality.RBG_565) {
                    creator.config(Bitmap.Config.RGB_565);
                }
            }

            if (opts.dontAnimate != null && opts.dontAnimate) {
                creator.noFade();
            }

            if (opts.priority != null) {
                // NORMAL is the fallback, so Priority.NORMAL maps through unchanged.
                Picasso.Priority priority = Picasso.Priority.NORMAL;

                if (opts.priority == Priority.LOW) {
                    priority = Picasso.Priority.LOW;
                } else if (opts.priority == Priority.HIGH) {
                    priority = Picasso.Priority.HIGH;
                }

                creator.priority(priority);
            }

            if (opts.fit != null && opts.fit) {
                creator.fit();
            }

            if (opts.centerInside != null && opts.centerInside) {
                creator.centerInside();
            }

            if (opts.toImgView != null) {
                // With no target view the creator is returned unstarted, so getAs callers can
                // start it themselves.
                creator.into(opts.toImgView, null);
            }
        }
        return creator;
    }

    @Override
    public void load(ImageViewRequest request) {
        parse(request);
    }

    @Override
    public void loadImage(String image, ImageView target) {
        // Uses the target view's context and the same url parsing as ImageLoadBuilder, with no
        // extra options.
        Picasso.with(
                target.getContext()
        ).load(
                ImageLoadBuilder.parseUri(image)
        ).into(target, null);
    }

    @Override
    public void clearCache(Context context) {
        PicassoCache.clear(Picasso.with(context));
    }

    public RequestCreator getAs(ImageViewRequest request) {
        return parse(request);
    }
}
