/*
 * Called on the main thread, once per request, with the url that was requested.
 */
package com.bravovio.image;

import android.graphics.Bitmap;

/** Gets the loaded bitmap of a url, or null when the load failed. */
public interface ImageCallback {
    void onImageLoaded(String imageUrl, Bitmap bitmap);
}
