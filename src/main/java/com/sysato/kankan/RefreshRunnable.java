/*
 * Repaints MySysatoActivity's list and reposts itself every refreshInterval while the download tab
 * is shown; once another tab is current or adapter is null, it stops rescheduling.
 */
package com.sysato.kankan;

class RefreshRunnable implements Runnable {

    final MySysatoActivity activity;

    RefreshRunnable(final MySysatoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.adapter != null) {
            // Keep refreshing while the download tab is shown
            if (MySysatoActivity.currentTab2 == 2) {
                activity.adapter.notifyDataSetChanged();
                activity.handler.postDelayed(this, MySysatoActivity.refreshInterval);
            }
        }
    }
}
