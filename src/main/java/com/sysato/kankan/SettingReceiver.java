/*
 * Settings screen receiver for two broadcasts. new_version closes the progress dialog and, only
 * while a check is in progress, shows dialog 3 for a forced update or dialog 2 otherwise.
 * select_dir saves the chosen directory as the download path and shows it in the set_catch_path
 * summary.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class SettingReceiver extends BroadcastReceiver {
    final SettingActivity activity;

    SettingReceiver(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.sysato.kankanlite.intent.action.new_version".equals(action)) {
            activity.dismissProgress();

            // The flag is cleared before the dialog is shown, so a repeated broadcast cannot open
            // a second dialog.
            if (activity.checkingUpdate) {
                activity.checkingUpdate = false;
                if (AppPrefs.forceUpdate) {
                    // 强制更新
                    activity.showDialog(3);
                } else {
                    activity.showDialog(2);
                }
            }
        } else if ("com.sysato.kankanlite.intent.action.select_dir".equals(action)) {
            Bundle bundle = intent.getExtras();
            String path = bundle.getString("select_dir");
            AppPrefs.setDownloadPath(activity, path);
            activity.findPreference(
                    "set_catch_path").setSummary(path);
        }
    }
}
