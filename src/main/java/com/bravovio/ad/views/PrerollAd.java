/*
 * Loads like a house banner but starts hidden and reports nothing as shown on load. show() makes
 * it visible, reports it shown and, SHOW_TIME later, reports it finished.
 */
package com.bravovio.ad.views;

import android.app.Activity;

import com.bravovio.ad.AdLoader;

/**
 * A house interstitial: hidden until show(), which needs it loaded; it then stays for five
 * seconds and is finished.
 */
public class PrerollAd extends BannerAd {
    private static final long SHOW_TIME = 5000;

    public PrerollAd(Activity activity, String id, int placementId) {
        super(activity, id, placementId);
        setVisibility(GONE);
    }

    /**
     * Shows only on show().
     */
    @Override
    protected void onReady() {
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onAdShown(AdLoader.VENDOR_HOUSE);
        }
        // The finish report runs later on the view's message queue and reads the listener only
        // then, so a listener swapped during those five seconds gets it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFinished(AdLoader.VENDOR_HOUSE);
                }
            }
        }, SHOW_TIME);
    }
}
