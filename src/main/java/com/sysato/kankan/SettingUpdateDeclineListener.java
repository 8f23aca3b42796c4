/*
 * Decline button of SettingActivity's update dialog. An optional update is only dismissed; a
 * forced one sets exitAppOnDestroy on the activity and exits through Kankan.exitApp.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class SettingUpdateDeclineListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingUpdateDeclineListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // For a mandatory update this closes the app. updateInfo must be non-null here.
        if (AppPrefs.updateInfo.forceUpdate) {
            activity.exitAppOnDestroy = true;
            Kankan.exitApp(activity);
        }
    }
}
