/*
 * A frame that wraps one GDT banner view at full width and its own height.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.AdView;

/**
 * Holds a GDT banner view.
 */
class GdtBannerContainer extends FrameLayout {
    GdtBannerContainer(Activity activity, AdView adView) {
        super(activity);
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
