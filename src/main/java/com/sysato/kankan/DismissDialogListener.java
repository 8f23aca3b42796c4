/*
 * Settings dialog button listener that closes the dialog, whichever button was pressed.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DismissDialogListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
