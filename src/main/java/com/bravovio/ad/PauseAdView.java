/*
 * An interstitial slot with autoShow off, so a loaded ad waits until show is called.
 */
package com.bravovio.ad;

import android.app.Activity;

/**
 * The player's exit ad: an interstitial loaded ahead and kept back until show(); the source
 * "1kxun" asks the house vendor first.
 */
public class PauseAdView extends AdContainerView {
    public PauseAdView(Activity activity, int videoId) {
        this(activity, videoId, null);
    }

    public PauseAdView(Activity activity, int videoId, String source) {
        super(activity);
        this.videoId = videoId;
        // Cleared before load so the first vendor's onAdLoaded already sees it and stops the
        // timeout.
        autoShow = false;
        load(AdLoader.TYPE_INTERSTITIAL, "1kxun".equals(source));
    }

    public boolean isAvailable() {
        return hasAd();
    }

    public void show() {
        showInterstitial();
    }
}
