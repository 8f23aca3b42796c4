/*
 * BitmapCache.clear calls it once, after deleting every cached file.
 */
package com.bravovio.image;

/** Called on the main thread once the image cache is cleared. */
public interface ClearCacheCallback {
    void onFinish();
}
