/*
 * Mutable set of request settings passed by reference through the builders and read by the loader.
 * A null field means not set, while quality defaults to RBG_565.
 */
package com.calbeza.sharedresources.imageloader.builder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calbeza.sharedresources.imageloader.ImageLoader;

import java.io.File;

public final class RequestOptions {

    public Context context;
    public String url;
    public File file;
    /**
     * Boxed types let null stand for "not set".
     */
    public Integer loadResId;
    public Integer placeholder;
    public Drawable placeholderDrawable;
    public Integer errorResId;
    public Drawable errorDrawable;
    public ImgQuality quality = ImgQuality.RBG_565;
    public Boolean dontAnimate;
    public Priority priority;
    public Boolean fit;
    public Boolean centerInside;
    public ImageView toImgView;
    public ImageLoader imageLoader;
}
