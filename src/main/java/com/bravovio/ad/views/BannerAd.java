/*
 * Requests the house ads of one placement through QxunAdLoader as soon as the view is built. It
 * then shows the first ad's bitmap and reports load, show, failure and click events under the
 * house vendor. onReady is the hook that decides when the ad counts as shown, and ready records
 * that a bitmap has arrived.
 */
package com.bravovio.ad.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.QxunAdLoader;

import java.util.List;

/**
 * A house banner: the first house ad of its placement, shown as soon as it is loaded; a tap sends
 * its target as an ad message.
 */
public class BannerAd extends ImageView implements QxunAdLoader.Callback, View.OnClickListener {
    protected AdEventListener listener;
    protected QxunAdLoader.HouseAd ad;
    protected boolean ready;

    public BannerAd(Activity activity, String id, int placementId) {
        super(activity);
        setAdjustViewBounds(true);
        setOnClickListener(this);
        // The load starts inside the constructor, so a listener set later misses any event that
        // arrives before setAdListener. The placement id is sent as text.
        QxunAdLoader.load(activity, id, "banner", String.valueOf(placementId), null, this);
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdsLoaded(List<QxunAdLoader.HouseAd> ads) {
        // Only the first ad is kept, and its url is what a later tap sends.
        ad = ads.get(0);
        setImageBitmap(ad.bitmap);
        ready = true;
        if (listener != null) {
            listener.onAdLoaded(AdLoader.VENDOR_HOUSE);
        }
        onReady();
    }

    /**
     * A banner shows itself once loaded.
     */
    protected void onReady() {
        if (listener != null) {
            listener.onAdShown(AdLoader.VENDOR_HOUSE);
        }
    }

    @Override
    public void onAdsFailed() {
        if (listener != null) {
            listener.onAdFailed(AdLoader.VENDOR_HOUSE, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before any ad has loaded does nothing, since ad is still null.
        if (listener != null && ad != null) {
            listener.onAdClicked(AdLoader.VENDOR_HOUSE);
            listener.onAdMessage(ad.url);
        }
    }
}
