/*
 * A factory for AdGdt that covers types 1, 3, 4, 5 and 7 and returns null for any other type.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdFactory;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.BaseAd;

class GdtAdFactory implements AdFactory {
    @Override
    public BaseAd create(int adType, String params, Object misc, Activity activity, ViewGroup container, AdEventListener listener) {
        boolean known = adType == AdLoader.TYPE_BANNER || adType == AdLoader.TYPE_INTERSTITIAL || adType == AdLoader.TYPE_SPLASH || adType == 5 || adType == 7;
        // Unlike ElmeFenFactory, it passes misc and the container on to the ad.
        return known ? new AdGdt(params, activity, misc, container, listener, adType) : null;
    }
}
