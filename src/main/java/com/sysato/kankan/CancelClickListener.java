package com.sysato.kankan;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog and leaves all data as it is.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    final MySysatoActivity activity;

    CancelClickListener(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
