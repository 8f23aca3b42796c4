/*
 * Runnable that hides the player activity's interstitial ad when executed.
 */
package com.sysato.kankan;

class HideInterstitialAdTask implements Runnable {
    final PlayerActivity activity;

    HideInterstitialAdTask(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.hideInterstitialAd();
    }
}
