package com.squareup.picasso;

/**
 * Picasso 2.5.2 keeps its memory cache package-private and has no public call that clears all of
 * it; this class, in Picasso's package, clears it.
 */
public final class PicassoCache {

    private PicassoCache() {
    }

    public static void clear(Picasso picasso) {
        picasso.cache.clear();
    }
}
