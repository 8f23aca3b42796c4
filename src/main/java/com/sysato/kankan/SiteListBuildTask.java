/*
 * Runnable that builds the player activity's source site list when executed.
 */
package com.sysato.kankan;

class SiteListBuildTask implements Runnable {
    final PlayerActivity activity;

    SiteListBuildTask(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.buildSiteList();
    }
}
