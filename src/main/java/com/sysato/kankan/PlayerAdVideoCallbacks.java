/*
 * Callbacks for a video ad in the player. An ad message starts an info request and a finished ad
 * exits the player. Received, failed, shown and clicked events do nothing.
 */
package com.sysato.kankan;

import com.bravovio.ad.AdEventListener;

class PlayerAdVideoCallbacks implements AdEventListener {
    final PlayerActivity activity;

    PlayerAdVideoCallbacks(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdReceived(int type) {}
    @Override
    public void onAdFailed(int type, int code) {}
    @Override
    public void onAdMessage(String msg) {
        activity.startInfoRequest(msg);
    }
    @Override
    public void onAdFinished(int type) {
        activity.exitPlayer();
    }
    @Override
    public void onAdShown(int type) {}
    @Override
    public void onAdClicked(int type) {}
}
