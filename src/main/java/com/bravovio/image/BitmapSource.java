/*
 * obtainTask carries a source into an ImageTask, and request passes null.
 */
package com.bravovio.image;

import android.graphics.Bitmap;

/** Where an ImageTask gets the raw bitmap of a url; null when it has none. */
public interface BitmapSource {
    Bitmap getBitmap(String url);
}
