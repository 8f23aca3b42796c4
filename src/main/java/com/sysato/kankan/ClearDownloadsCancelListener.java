/*
 * A dialog button handler that keeps a MySysatoActivity field it never reads. onClick only closes
 * the dialog, whichever button was pressed.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

/**
 * Plain dismiss handler with no other effect.
 */
class ClearDownloadsCancelListener implements DialogInterface.OnClickListener {

    final MySysatoActivity activity;

    ClearDownloadsCancelListener(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
