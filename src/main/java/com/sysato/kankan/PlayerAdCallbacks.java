/*
 * Ad callbacks for the player screen. Receiving an ad and failing to get one both call
 * sendPlayMessage, so playback is requested either way. When an interstitial ad exists, a failure
 * or a finish clears adActive and posts UI tasks that end the ad and resume play.
 */
package com.sysato.kankan;

import com.bravovio.ad.AdEventListener;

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
        // The three tasks are posted in order, so they run on the UI queue in that order: finish,
        // then error, then resume.
        if (activity.interstitialAd != null) {
            activity.adActive = false;
            activity.uiHandler.post(activity.adFinishedTask);
            activity.uiHandler.post(activity.adErrorTask);
            activity.uiHandler.post(activity.resumeAfterAdTask);
        }
    }
    @Override
    public void onAdMessage(String msg) {
        activity.startInfoRequest(msg);
    }
    @Override
    public void onAdFinished(int type) {
        if (activity.interstitialAd != null) {
            activity.adActive = false;
            // Only a finished ad spares the viewer the pause ad. The failure path leaves it.
            activity.pauseAdSuppressed = true;
            activity.uiHandler.post(activity.adFinishedTask);
            activity.uiHandler.post(activity.resumeAfterAdTask);
        }
    }
    @Override
    public void onAdShown(int type) {}
    @Override
    public void onAdClicked(int type) {}
}
