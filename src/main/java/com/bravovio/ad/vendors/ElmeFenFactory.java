/*
 * A factory that creates AdPixel for banners and splashes and refuses every other ad type.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdFactory;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.BaseAd;

/**
 * The Pixel control shows banners (type 1) and splashes (type 4); params is its SID.
 */
class ElmeFenFactory implements AdFactory {
    @Override
    public BaseAd create(int adType, String params, Object misc, Activity activity, ViewGroup container, AdEventListener listener) {
        // Returning null makes AdContainerView move on to the next vendor for that slot.
        return (adType == AdLoader.TYPE_BANNER || adType == AdLoader.TYPE_SPLASH) ? new AdPixel(adType, params, activity, listener) : null;
    }
}
