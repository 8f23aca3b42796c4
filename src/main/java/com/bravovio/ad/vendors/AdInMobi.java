/*
 * Wraps an InMobi IMBanner as a BaseAd for vendor key 2, loading a refreshing banner in the
 * constructor and forwarding banner request, show and dismiss callbacks to the AdEventListener
 * with this vendor.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.InflateException;

import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdRegistry;
import com.bravovio.ad.BaseAd;

import java.util.Map;

public class AdInMobi extends BaseAd implements IMBannerListener {
    static boolean initialized;

    static {
        // Registers an InMobiAdFactory under vendor key 2 when the class loads.
        AdRegistry.register(AdRegistry.getVendorKey(2), new InMobiAdFactory());
        initialized = false;
    }

    AdInMobi(String placementId, Activity activity, AdEventListener listener) {
        super(2, listener);

        // If an inflate, illegal-argument or null-pointer error stops the banner from being built
        // or loaded, adView is left null and no event is sent, so callers must handle a missing
        // view.
        try {
            IMBanner imBanner = new IMBanner(activity, placementId, 15);
            imBanner.setIMBannerListener(this);
            imBanner.setRefreshInterval(30);
            imBanner.loadBanner();
            adView = imBanner;
        } catch (InflateException | IllegalArgumentException | NullPointerException e) {
            adView = null;
        }
    }

    @Override
    public void onBannerRequestFailed(IMBanner banner, IMErrorCode code) {
        if (listener != null) {
            // The failure is reported with the error code object's hash code, not a number from
            // the SDK.
            listener.onAdFailed(vendor, code.hashCode());
        }
    }

    @Override
    public void onBannerRequestSucceeded(IMBanner banner) {
        if (listener != null) {
            listener.onAdLoaded(vendor);
        }
    }

    @Override
    public void onDismissBannerScreen(IMBanner banner) {
        if (listener != null) {
            listener.onAdClosed(vendor);
        }
    }

    @Override
    public void onLeaveApplication(IMBanner banner) {
    }

    @Override
    public void onShowBannerScreen(IMBanner banner) {
        if (listener != null) {
            listener.onAdShown(vendor);
        }
    }

    @Override
    public void onBannerInteraction(IMBanner banner, Map<String, String> map) {
    }
}
