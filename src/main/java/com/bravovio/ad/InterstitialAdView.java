/*
 * A pre-roll slot that asks only vendor VENDOR_PIXEL_PRE, passing the VAST url inside the vendor
 * params.
 */
package com.bravovio.ad;

import android.app.Activity;

/**
 * The video pre-roll over the player, from the VAST url the ad config gave for the video (none
 * without a url); the skip intervals come from the VAST answer.
 */
public class InterstitialAdView extends AdContainerView {
    private final String url;

    public InterstitialAdView(Activity activity, int videoId, String url) {
        super(activity);
        this.videoId = videoId;
        this.url = url;
        // Without a url the list is empty, and the slot reports a failure once the posted pass
        // runs.
        load(AdLoader.TYPE_INTERSTITIAL, isAvailable() ? new int[] {AdLoader.VENDOR_PIXEL_PRE} : new int[0]);
    }

    public boolean isAvailable() {
        return url != null && url.length() > 0;
    }

    @Override
    protected String getParams(int vendor) {
        // With url u, the params are "-1,false,u,-1".
        return "-1,false," + url + ",-1";
    }
}
