/*
 * Runnable that closes the player's banner ad if one exists and otherwise does nothing.
 */
package com.sysato.kankan;

class PlayerReleaseTask implements Runnable {
    final PlayerActivity activity;

    PlayerReleaseTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.adBanner != null) {
            activity.adBanner.close();
        }
    }
}
