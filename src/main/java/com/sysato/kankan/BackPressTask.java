/*
 * Runnable that runs the player activity's back-press handling when executed.
 */
package com.sysato.kankan;

class BackPressTask implements Runnable {
    final PlayerActivity activity;

    BackPressTask(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.handleBackPressed();
    }
}
