/*
 * Bridges GDT's native-ad callbacks to the owning AdGdt's listener, storing each loaded list in a
 * shared map keyed by list position.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;

import com.bravovio.ad.AdEventListener;
import com.qq.e.gdtnativead.GDTNativeAd;

import java.util.HashMap;
import java.util.List;

/**
 * Puts the native ads GDT returns into the page's map under their list position, and tells the
 * owner's listener.
 */
class GdtNativeAdListener implements GDTNativeAd.GDTNativeAdListener {
    private final AdGdt owner;
    private final HashMap map;
    private final int adPosition;

    GdtNativeAdListener(AdGdt owner, Activity activity, HashMap map, int adPosition) {
        this.owner = owner;
        this.map = map;
        this.adPosition = adPosition;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAdLoaded(List<?> ads) {
        // A later load for the same position replaces the earlier list.
        map.put(adPosition, ads);
        // The listener is fetched on every callback because destroy clears it; after that, events
        // are dropped.
        AdEventListener listener = owner.getListener();
        if (listener != null) {
            listener.onAdLoaded(owner.getVendor());
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        AdEventListener listener = owner.getListener();
        if (listener != null) {
            listener.onAdFailed(owner.getVendor(), errorCode);
        }
    }
}
