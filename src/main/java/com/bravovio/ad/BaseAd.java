/*
 * The base class of vendor ads; its lifecycle methods do nothing, so a vendor overrides only what
 * it supports.
 */
package com.bravovio.ad;

import android.view.View;
import android.view.ViewGroup;

/**
 * One vendor's ad; adView is what goes on screen (null for an ad that shows itself).
 */
public class BaseAd {
    protected final int vendor;
    protected AdEventListener listener;
    protected View adView;

    protected BaseAd(int vendor, AdEventListener listener) {
        this.vendor = vendor;
        this.listener = listener;
    }

    public int getVendor() {
        return vendor;
    }

    public AdEventListener getListener() {
        return listener;
    }

    public View getView() {
        return adView;
    }

    /**
     * Returns false here; vendors that have interstitials override it.
     */
    public boolean showInterstitial() {
        return false;
    }

    public void reload() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    /**
     * Detaching adView here lets this and AdContainerView's removeAllViews run in either order.
     * getListener returns null afterwards, so late callbacks must check it, as GdtNativeAdListener
     * does.
     */
    public void destroy() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        listener = null;
    }
}
