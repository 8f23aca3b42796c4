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
        // A play request made before the handler existed is replayed once, right after the handler
        // is assigned.
        if (activity.pendingPlay) {
            activity.pendingPlay = false;
            activity.sendPlayMessage();
        }
        Looper.loop();
    }
}
