/*
 * Clears checkingUpdate when a settings dialog is cancelled, so a later new_version broadcast no
 * longer opens an update dialog.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnCancelListener {
    final SettingActivity activity;

    SettingCancelListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.checkingUpdate = false;
    }
}
