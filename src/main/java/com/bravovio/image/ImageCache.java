/*
 * The private constructor leaves no instance, so only the inherited statics are reachable.
 */
package com.bravovio.image;

/** Another name for the disk cache of BitmapCache; ImageCache.clear is BitmapCache.clear. */
public class ImageCache extends BitmapCache {
    private ImageCache() {
    }
}
