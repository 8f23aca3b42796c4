/*
 * With only a private constructor, only the inherited statics are reachable.
 */
package com.bravovio.image;

/** Another name for the disk cache of BitmapCache; ImageStorage.getCacheDir is BitmapCache's. */
public class ImageStorage extends BitmapCache {
    private ImageStorage() {
    }
}
