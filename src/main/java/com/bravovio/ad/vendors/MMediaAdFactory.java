/*
 * Builds an MMedia ad for a banner or an interstitial request and returns null for any other type.
 * Both kinds share one class and differ only in the second constructor argument.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdFactory;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.BaseAd;
import com.millennialmedia.android.MMInterstitial;

/**
 * Banners (type 1) and interstitials (type 3).
 */
class MMediaAdFactory implements AdFactory {
    @Override
    public BaseAd create(int adType, String params, Object misc, Activity activity, ViewGroup container, AdEventListener listener) {
        if (adType == AdLoader.TYPE_BANNER) {
            return new MMedia(params, activity, listener);
        } else if (adType == AdLoader.TYPE_INTERSTITIAL) {
            // An interstitial gets an MMedia built around a new MMInterstitial for the activity. A
            // banner passes the activity itself instead.
            return new MMedia(params, new MMInterstitial(activity), listener);
        }
        return null;
    }
}
