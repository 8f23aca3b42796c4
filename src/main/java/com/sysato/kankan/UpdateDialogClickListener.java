/*
 * Update dialog button in settings. It dismisses the dialog, then opens the update market with the
 * shared AppPrefs.updateInfo.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

import com.sysato.kankan.util.UpdateHelper;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    UpdateDialogClickListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UpdateHelper.openUpdateMarket(activity, AppPrefs.updateInfo);
    }
}
