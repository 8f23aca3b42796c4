/*
 * Runnable that refreshes the selected entry in the player activity's source site list.
 */
package com.sysato.kankan;

class SiteSelectionRefreshTask implements Runnable {
    final PlayerActivity activity;

    SiteSelectionRefreshTask(PlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.refreshSiteSelection();
    }
}
