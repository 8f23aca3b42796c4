/*
 * Update dialog button on the home screen. It first clears the activity's dialogShown flag, then
 * dismisses the dialog and opens the update market with AppPrefs.updateInfo.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

import com.sysato.kankan.util.UpdateHelper;

class UpdateDialogListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    UpdateDialogListener(HomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialogShown = false;
        dialog.dismiss();
        UpdateHelper.openUpdateMarket(activity, AppPrefs.updateInfo);
    }
}
