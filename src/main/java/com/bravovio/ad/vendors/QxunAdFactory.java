/*
 * Accepts banner, interstitial, splash and type 5 requests and returns null for any other type.
 * Each accepted request becomes an AdQxun that gets both a placement id and the raw misc.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdFactory;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.BaseAd;

/**
 * House ads: banners (1), pre-rolls (3), splashes (4) and in-list ads (5). For type 5 misc is the
 * page's HashMap; otherwise an Integer misc is the placement.
 */
class QxunAdFactory implements AdFactory {
    @Override
    public BaseAd create(int adType, String params, Object misc, Activity activity, ViewGroup container, AdEventListener listener) {
        if (adType != AdLoader.TYPE_BANNER && adType != AdLoader.TYPE_INTERSTITIAL && adType != AdLoader.TYPE_SPLASH && adType != 5) {
            return null;
        }
        // A HashMap or null misc yields placement 0. misc is still passed whole next to it.
        int placementId = misc instanceof Integer ? (Integer) misc : 0;
        return new AdQxun(adType, params, placementId, misc, activity, listener);
    }
}
