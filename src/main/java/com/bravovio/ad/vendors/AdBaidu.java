/*
 * Wraps the Baidu mobile ads SDK as a BaseAd for vendor key 5, building a banner view, an
 * interstitial or a splash according to the ad type passed to the constructor. It registers itself
 * as listener on whichever SDK object it creates, and turns each SDK callback into a call on the
 * shared AdEventListener with this vendor. For interstitials, the ready callback sets a flag that
 * showInterstitial checks, so showing works only after loading finishes.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bravovio.ad.AdEventListener;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.AdRegistry;
import com.bravovio.ad.BaseAd;

import org.json.JSONObject;

public class AdBaidu extends BaseAd implements AdViewListener, InterstitialAdListener, SplashAdListener {
    private Activity activity;
    private InterstitialAd interstitialAd;
    private boolean interstitialReady;

    static {
        // Runs once when the class loads, adding a BaiduAdFactory under vendor key 5 so the
        // registry can build this vendor's ads.
        AdRegistry.register(AdRegistry.getVendorKey(5), new BaiduAdFactory());
    }

    /**
     * The same appId is given as both SID and secret for every format; any adType other than
     * banner, interstitial or splash builds nothing here.
     */
    AdBaidu(String appId, Activity activity, ViewGroup viewGroup, AdEventListener listener, int adType) {
        super(5, listener);

        if (adType == AdLoader.TYPE_BANNER) {
            AdView.setAppSid(activity, appId);
            AdView.setAppSec(activity, appId);

            AdView baiduAdView = new AdView(activity, com.baidu.mobads.AdSize.Banner, appId);
            baiduAdView.setListener(this);
            adView = baiduAdView;
        } else if (adType == AdLoader.TYPE_INTERSTITIAL) {
            InterstitialAd.setAppSid(activity, appId);
            InterstitialAd.setAppSec(activity, appId);
            // Kept because showInterstitial needs an activity to show the ad into.
            this.activity = activity;
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setListener(this);
            interstitialReady = false;
            interstitialAd.loadAd();
        } else if (adType == AdLoader.TYPE_SPLASH) {
            SplashAd.setAppSid(activity, appId);
            SplashAd.setAppSec(activity, appId);
            // The splash object is not stored; it reports back only through this listener.
            new SplashAd(activity, viewGroup, this, "", true, SplashAd.SplashType.CACHE);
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
        if (interstitialAd != null && interstitialReady && interstitialAd.isAdReady()) {
            interstitialAd.showAd(activity);
            displayed = true;
        }
        return displayed;
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onAdClicked(vendor);
        }
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
    }

    @Override
    public void onAdClick(JSONObject data) {
        if (listener != null) {
            listener.onAdClicked(vendor);
        }
    }

    @Override
    public void onAdDismissed() {
        if (listener != null) {
            listener.onAdClosed(vendor);
        }
    }

    @Override
    public void onAdFailed(String reason) {
        if (listener != null) {
            // The reason text is dropped and 0 is reported as the error code.
            listener.onAdFailed(vendor, 0);
        }
    }

    @Override
    public void onAdPresent() {
        if (listener != null) {
            listener.onAdShown(vendor);
        }
    }

    @Override
    public void onAdReady() {
        // Set before notifying, so a listener that calls showInterstitial from onAdLoaded already
        // finds the ad ready.
        interstitialReady = true;
        if (listener != null) {
            listener.onAdLoaded(vendor);
        }
    }

    @Override
    public void onAdReady(AdView readyView) {
        if (listener != null) {
            listener.onAdLoaded(vendor);
        }
    }

    @Override
    public void onAdShow(JSONObject data) {
        if (listener != null) {
            listener.onAdShown(vendor);
        }
    }

    @Override
    public void onAdSwitch() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoFinish() {
    }

    @Override
    public void onVideoClickClose() {
    }

    @Override
    public void onVideoClickReplay() {
    }

    @Override
    public void onVideoClickAd() {
        if (listener != null) {
            listener.onAdClicked(vendor);
        }
    }

    @Override
    public void onVideoError() {
    }
}
