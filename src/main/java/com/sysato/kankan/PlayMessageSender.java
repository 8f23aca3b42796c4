/*
 * Defers PlayerActivity.sendPlayMessage: each run calls it once on the held activity.
 */
package com.sysato.kankan;

/**
 * Runnable wrapper so sendPlayMessage can be posted to a handler.
 */
class PlayMessageSender implements Runnable {
    final PlayerActivity activity;

    PlayMessageSender(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendPlayMessage();
    }
}
