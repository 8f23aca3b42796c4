/*
 * Reuses the house banner with placement 0. It then turns off bounds adjustment and centre-crops,
 * so the image fills the view and its edges may be cut.
 */
package com.bravovio.ad.views;

import android.app.Activity;

/**
 * A house splash: the house banner filling its container.
 */
public class NativeBannerAd extends BannerAd {
    public NativeBannerAd(Activity activity, String id) {
        super(activity, id, 0);
        setAdjustViewBounds(false);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
