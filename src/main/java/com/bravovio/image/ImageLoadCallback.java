/*
 * The target is an Object, so any view or holder fits. A placeholder of -1 is never passed.
 */
package com.bravovio.image;

import android.graphics.Bitmap;

/** Shows the placeholder, then the loaded bitmap (null when the load failed), on a target. */
public interface ImageLoadCallback {
    void setPlaceholder(Object target, int resId);

    void setBitmap(Object target, Bitmap bitmap);
}
