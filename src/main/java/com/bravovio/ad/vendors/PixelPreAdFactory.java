/*
 * Only an interstitial request gets an AdPixelPre, and other types get null. A misc that is not an
 * Integer, including null, becomes video id 0 instead of failing the cast.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdFactory;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.BaseAd;

/**
 * Video pre-rolls (type 3) from a VAST url; misc is the video id (an Integer).
 */
class PixelPreAdFactory implements AdFactory {
    @Override
    public BaseAd create(int adType, String params, Object misc, Activity activity, ViewGroup container, AdEventListener listener) {
        return adType == AdLoader.TYPE_INTERSTITIAL ? new AdPixelPre(params, misc instanceof Integer ? (Integer) misc : 0, activity, listener) : null;
    }
}
