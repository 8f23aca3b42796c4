/*
 * Settings dialog button listener whose click only dismisses the dialog, leaving all settings
 * state unchanged.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    CancelDialogListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
