package com.sysato.kankan;

import com.bravovio.ad.AdEventListener;

/**
 * Interstitial ad listener. Receiving an ad and failing to get one both request playback.
 */
class PlayerAdCallbacks implements AdEventListener {
    final PlayerActivity activity;

    PlayerAdCallbacks(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdReceived(int type) {
        activity.sendPlayMessage();
    }
    @Override
    public void onAdFailed(int type, int code) {
        activity.sendPlayMessage();
        // Teardown runs only when an interstitial exists. The UI thread runs the three tasks in
        // the order they are posted.
        if (activity.interstitialAd != null) {
            activity.adPlaying = false;
            activity.uiHandler.post(activity.adFinishedTask);
            activity.uiHandler.post(activity.adErrorTask);
            activity.uiHandler.post(activity.resumeAfterAdTask);
        }
    }
    @Override
    public void onAdMessage(String msg) {
        activity.handleAdMessage(msg);
    }
    @Override
    public void onAdFinished(int type) {
        if (activity.interstitialAd != null) {
            activity.adPlaying = false;
            // Only a finished ad is marked completed. The failure path leaves adCompleted
            // unchanged.
            activity.adCompleted = true;
            activity.uiHandler.post(activity.adFinishedTask);
            activity.uiHandler.post(activity.resumeAfterAdTask);
        }
    }
    @Override
    public void onAdShown(int type) {}
    @Override
    public void onAdClicked(int type) {}
}
