/*
 * Decides how a result reaches its requester. An ImageCallback gets the url and bitmap, an
 * ImageLoadCallback gets the target and bitmap, and an ImageView without a callback gets the
 * bitmap set directly. next and prev link nodes into an ImageTask's chain.
 */
package com.bravovio.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One waiting request in an ImageTask's chain: the target (a view or any object) and the callback
 * that shows the bitmap on it. The head node of a chain has neither.
 */
class TaskNode {
    TaskNode next;
    TaskNode prev;
    final Object target;
    final Object callback;

    TaskNode() {
        this(null, null);
    }

    TaskNode(Object target, Object callback) {
        this.target = target;
        this.callback = callback;
    }

    void showPlaceholder(int resId) {
        // -1 means no placeholder, which is what loadImage with an ImageCallback passes.
        if (resId == -1)
            return;
        if (callback instanceof ImageLoadCallback)
            ((ImageLoadCallback) callback).setPlaceholder(target, resId);
        else if (target instanceof ImageView)
            ((ImageView) target).setImageResource(resId);
    }

    /** A null bitmap (a failed load) still reaches the callback; a view keeps its placeholder. */
    void show(String url, Bitmap bitmap) {
        if (callback instanceof ImageCallback)
            ((ImageCallback) callback).onImageLoaded(url, bitmap);
        else if (callback instanceof ImageLoadCallback)
            ((ImageLoadCallback) callback).setBitmap(target, bitmap);
        else if (target instanceof ImageView && bitmap != null)
            ((ImageView) target).setImageBitmap(bitmap);
    }
}
