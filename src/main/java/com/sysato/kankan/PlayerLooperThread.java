/*
 * Body of the player thread. It prepares a looper and publishes a PlayerHandler through the
 * activity. It then sends any play request that arrived before the handler existed (playPending)
 * and loops until the looper quits.
 */
package com.sysato.kankan;

import android.os.Looper;

class PlayerLooperThread extends Thread {
    final PlayerActivity activity;

    PlayerLooperThread(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        Looper.prepare();
        activity.playerHandler = new PlayerHandler(activity);
        if (activity.playPending) {
            activity.playPending = false;
            activity.sendPlayMessage();
        }
        Looper.loop();
    }
}
