/*
 * Results are cached per filter class name, so instances of one class share them.
 */
package com.bravovio.image;

import android.graphics.Bitmap;

/** A transform applied to a loaded bitmap before it is cached and shown; null gives no bitmap. */
public interface BitmapFilter {
    Bitmap round(Bitmap original);
}
