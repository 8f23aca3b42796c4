/*
 * A dialog button handler that keeps a MySysatoActivity it never uses. Messages are left untouched
 * when it runs.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class ClearMessagesCancelListener implements DialogInterface.OnClickListener {

    final MySysatoActivity activity;

    ClearMessagesCancelListener(final MySysatoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Closes the dialog whichever button was pressed.
        dialog.dismiss();
    }
}
