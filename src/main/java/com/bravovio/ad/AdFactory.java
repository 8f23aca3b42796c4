/*
 * The vendor-side factory that AdRegistry stores for each vendor key and calls from
 * AdRegistry.create on each attempt.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Makes a vendor's ad of one type (1 banner, 3 interstitial, 4 splash, 5 in-list, 7 as 3), or null
 * for a type the vendor does not have.
 */
public interface AdFactory {
    BaseAd create(int adType, String params, Object misc, Activity activity, ViewGroup container, AdEventListener listener);
}
