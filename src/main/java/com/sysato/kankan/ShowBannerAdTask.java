/*
 * Runnable that shows the player activity's banner ad when executed.
 */
package com.sysato.kankan;

class ShowBannerAdTask implements Runnable {
    final PlayerActivity activity;

    ShowBannerAdTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showBannerAd();
    }
}
