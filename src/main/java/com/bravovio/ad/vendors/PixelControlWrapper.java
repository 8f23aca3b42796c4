/*
 * Wraps an AdControl in a FrameLayout so the control spans the wrapper's full width and sets its
 * height. The field keeps the control reachable from outside the view tree.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elmefen.AdControl;

/**
 * Holds the Pixel control of a banner; the control sizes its own height from the banner.
 */
class PixelControlWrapper extends FrameLayout {
    final AdControl control;

    PixelControlWrapper(Activity activity, AdControl control) {
        super(activity);
        this.control = control;
        addView(control, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
