/*
 * Stores a loaded list of house ads into the map passed in and then tells the owner's current
 * listener of a load, under the owner's vendor. A failure reaches the listener with code 0. The
 * listener is read from the owner when the callback fires, so one set after construction still
 * gets the event.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.QxunAdLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Puts the house ads of a page into the page's map under "ads", and tells the owner's listener.
 */
class QxunAdCallback implements QxunAdLoader.Callback {
    private final AdQxun owner;
    private final HashMap props;

    QxunAdCallback(AdQxun owner, Activity activity, String id, HashMap props) {
        this.owner = owner;
        this.props = props;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAdsLoaded(List<QxunAdLoader.HouseAd> ads) {
        props.put("ads", ads);
        AdEventListener listener = owner.getListener();
        if (listener != null) {
            listener.onAdLoaded(owner.getVendor());
        }
    }

    @Override
    public void onAdsFailed() {
        AdEventListener listener = owner.getListener();
        if (listener != null) {
            listener.onAdFailed(owner.getVendor(), 0);
        }
    }
}
