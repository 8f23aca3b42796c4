/*
 * Receives download-progress and message-fetch broadcasts for MySysatoActivity. Only while the
 * matching tab is showing and an adapter exists, it asks the activity's handler to refresh by
 * sending message 1.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadReceiver extends BroadcastReceiver {

    final MySysatoActivity activity;

    DownloadReceiver(final MySysatoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.sysato.kankanlite.intent.action.download_update".equals(action)) {
            // Tab 2 is the download tab
            if (MySysatoActivity.currentTab2 == 2) {
                if (activity.adapter != null) {
                    // Removing before posting leaves a single pending refreshRunnable and restarts
                    // its timer on each update, instead of stacking copies.
                    activity.handler.removeCallbacks(activity.refreshRunnable);
                    activity.handler.postDelayed(activity.refreshRunnable, MySysatoActivity.refreshInterval);

                    // Message 1 is sent right away, in addition to the delayed runnable.
                    activity.handler.sendEmptyMessage(1);
                }
            }
        } else if ("com.sysato.kankanlite.intent.action.get_message_finish".equals(action)) {
            // Tab 3 is the message tab
            if (MySysatoActivity.currentTab2 == 3) {
                if (activity.adapter != null) {
                    activity.handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
