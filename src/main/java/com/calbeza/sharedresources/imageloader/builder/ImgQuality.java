/*
 * Bitmap colour depth choices that the Picasso loader maps to Bitmap.Config.
 */
package com.calbeza.sharedresources.imageloader.builder;

public enum ImgQuality {
    ARGB_8888,
    RBG_565,
}
