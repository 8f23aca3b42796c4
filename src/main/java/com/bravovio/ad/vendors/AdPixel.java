/*
 * Wraps an AdControl from com.elmefen as a BaseAd for vendor key 9. The constructor attaches this
 * object as listener and sets the SID. Splash uses the control directly as the view, while banner
 * wraps it in a PixelControlWrapper; reload and destroy unwrap either shape to reach the control.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;

import com.elmefen.AdControl;
import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.AdRegistry;
import com.bravovio.ad.BaseAd;

public class AdPixel extends BaseAd implements AdControl.OnPMAdListener {
    /**
     * Kept so reload can set the same SID again.
     */
    private String sid;

    static {
        AdRegistry.register(AdRegistry.getVendorKey(9), new ElmeFenFactory());
    }

    AdPixel(int adType, String sid, Activity activity, AdEventListener listener) {
        super(9, listener);

        this.sid = sid;

        AdControl control = new AdControl(activity);

        control.setOnPMAdListener(this);
        control.setSID(sid);

        if (adType == AdLoader.TYPE_SPLASH) {
            adView = control;
        } else if (adType == AdLoader.TYPE_BANNER) {
            adView = new PixelControlWrapper(activity, control);
        }
    }

    @Override
    public void reload() {
        if (adView != null) {
            if (adView instanceof AdControl) {
                ((AdControl) adView).setSID(sid);
            } else if (adView instanceof PixelControlWrapper) {
                ((PixelControlWrapper) adView).control.setSID(sid);
            }
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            if (adView instanceof AdControl) {
                ((AdControl) adView).destroyAd();
            } else if (adView instanceof PixelControlWrapper) {
                ((PixelControlWrapper) adView).control.destroyAd();
            }
        }
        super.destroy();
    }

    /**
     * Load completion is reported as shown, while onFeedCompleted is what reports loaded.
     */
    @Override
    public void onAdLoadCompleted() {
        if (listener != null) {
            listener.onAdShown(vendor);
        }
    }

    @Override
    public void onBrowserClosed() {
        if (listener != null) {
            listener.onAdClosed(vendor);
        }
    }

    @Override
    public void onFailedToLoad(Exception e) {
        if (listener != null) {
            listener.onAdFailed(vendor, e.hashCode());
        }
    }

    @Override
    public void onFeedCompleted() {
        if (listener != null) {
            listener.onAdLoaded(vendor);
        }
    }
}
