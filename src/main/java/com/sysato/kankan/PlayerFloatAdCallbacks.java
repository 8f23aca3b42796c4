/*
 * Receives ad events for PlayerActivity and turns them into player actions. Failure and completion
 * both post afterAdRunnable to uiHandler, so the work after the ad runs on that handler's thread
 * rather than in the ad callback. Ad messages start an info request. Start, show and close events
 * are ignored.
 */
package com.sysato.kankan;

import com.bravovio.ad.AdEventListener;

class PlayerFloatAdCallbacks implements AdEventListener {

    final PlayerActivity player;

    PlayerFloatAdCallbacks(PlayerActivity paramPlayerActivity) {
        player = paramPlayerActivity;
    }

    public void onAdStart(int paramInt) {
    }

    /**
     * A failed ad and a completed one both post afterAdRunnable on uiHandler, so both outcomes
     * continue the same way.
     */
    public void onAdFailed(int paramInt1, int paramInt2) {
        player.uiHandler.post(player.afterAdRunnable);
    }

    public void onAdMessage(String paramString) {
        player.startInfoRequest(paramString);
    }

    public void onAdComplete(int paramInt) {
        player.uiHandler.post(player.afterAdRunnable);
    }

    public void onAdShow(int paramInt) {
    }

    public void onAdClose(int paramInt) {
    }
}
