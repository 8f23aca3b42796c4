/*
 * Wraps the GDT ads SDK from com.qq.e as a BaseAd for vendor key 7. The id string is split on
 * commas into SDK ids, and the ad type picks banner, interstitial, splash or native loading.
 * Banner views are wrapped in a GdtBannerContainer, which getView returns. SDK callbacks are
 * forwarded to the AdEventListener with this vendor, and onAdReceive marks an interstitial as
 * ready for showInterstitial.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;
import com.qq.e.gdtnativead.GDTNativeAd;
import com.qq.e.splash.SplashAd;
import com.qq.e.splash.SplashAdListener;
import com.bravovio.ad.AdContainerView;
import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.AdRegistry;
import com.bravovio.ad.BaseAd;

import java.util.HashMap;

public class AdGdt extends BaseAd implements AdListener, InterstitialAdListener, SplashAdListener {
    AdContainerView bannerView = null;
    private InterstitialAd interstitialAd;
    private boolean interstitialReady;

    static {
        // Registers a GdtAdFactory under vendor key 7 when the class loads.
        AdRegistry.register(AdRegistry.getVendorKey(7), new GdtAdFactory());
    }

    AdGdt(String id, Activity act, Object misc, ViewGroup container, AdEventListener listener, int adType) {
        super(7, listener);
        // Example: "111,222" gives ids[0] "111" and ids[1] "222"; an id with no comma yields one
        // part, and the constructor then builds nothing.
        String[] ids = id.split(",");
        if (ids.length >= 2) {
            if (adType == AdLoader.TYPE_BANNER) {
                AdView gdtAdView = new AdView(act, AdSize.BANNER, ids[0], ids[1]);
                AdRequest request = new AdRequest();
                gdtAdView.setAdListener(this);
                request.setRefresh(30);
                gdtAdView.fetchAd(request);
                adView = new GdtBannerContainer(act, gdtAdView);
            } else if (adType == AdLoader.TYPE_INTERSTITIAL) {
                interstitialAd = new InterstitialAd(act, ids[0], ids[1]);
                interstitialAd.setAdListener(this);
                interstitialReady = false;
                interstitialAd.loadAd();
            } else if (adType == 7) {
                interstitialAd = new InterstitialAd(act, ids[0], ids[1]);
                interstitialAd.setAdListener(this);
                interstitialReady = false;
                interstitialAd.loadAd();
            } else if (adType == AdLoader.TYPE_SPLASH) {
                // The container is made visible before the splash is created into it.
                container.setVisibility(View.VISIBLE);
                new SplashAd(act, container, ids[0], ids[1], this);
            } else if (adType == 5) {
                // The native path needs three parts. ids[0] must parse as an integer ad position,
                // else NumberFormatException, and ids[2] must exist, else
                // ArrayIndexOutOfBoundsException. misc must be a HashMap or null, else
                // ClassCastException.
                HashMap map = (HashMap) misc;
                int adPosition = Integer.valueOf(ids[0]);
                new GDTNativeAd(act, ids[1], ids[2], new GdtNativeAdListener(this, act, map, adPosition)).loadAd(4);
            }
        }
    }

    @Override
    public void destroy() {
        interstitialAd = null;
        super.destroy();
    }

    @Override
    public boolean showInterstitial() {
        boolean displayed = false;
        // Requires onAdReceive to have set the flag and destroy not to have cleared
        // interstitialAd; no SDK-side readiness check is made.
        if (interstitialAd != null && interstitialReady) {
            interstitialAd.show();
            displayed = true;
        }
        return displayed;
    }

    @Override
    public void onNoAd() {
        if (listener != null) {
            listener.onAdFailed(vendor, 0);
        }
    }

    @Override
    public void onAdReceive() {
        // Set before notifying, so a listener that shows the interstitial from onAdLoaded
        // succeeds.
        interstitialReady = true;
        if (listener != null) {
            listener.onAdLoaded(vendor);
        }
    }

    @Override
    public void onAdReceiv() {
        if (listener != null) {
            listener.onAdLoaded(vendor);
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        // The SDK error code is passed through unchanged, unlike onNoAd and onFail, which report
        // 0.
        if (listener != null) {
            listener.onAdFailed(vendor, errorCode);
        }
    }

    @Override
    public void onAdPresent() {
        if (listener != null) {
            listener.onAdShown(vendor);
        }
    }

    @Override
    public void onAdDismissed() {
        if (listener != null) {
            listener.onAdClosed(vendor);
        }
    }

    /**
     * onBack and onBannerClosed report a close just as onAdDismissed does.
     */
    @Override
    public void onBack() {
        if (listener != null) {
            listener.onAdClosed(vendor);
        }
    }

    @Override
    public void onClicked() {
    }

    @Override
    public void onExposure() {
    }

    @Override
    public void onBannerClosed() {
        if (listener != null) {
            listener.onAdClosed(vendor);
        }
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdExposure() {
    }

    @Override
    public void onFail() {
        if (listener != null) {
            listener.onAdFailed(vendor, 0);
        }
    }

    @Override
    public View getView() {
        return adView;
    }
}
