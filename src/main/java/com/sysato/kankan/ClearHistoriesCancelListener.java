/*
 * A dialog button handler that stores a MySysatoActivity it never reads. Histories are left
 * untouched.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog and leaves all data as it is.
 */
class ClearHistoriesCancelListener implements DialogInterface.OnClickListener {

    final MySysatoActivity activity;

    ClearHistoriesCancelListener(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
