/*
 * A dialog button handler whose stored MySysatoActivity is never read. It closes the dialog
 * without touching any favorites.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
class ClearFavoritesCancelListener implements DialogInterface.OnClickListener {

    final MySysatoActivity activity;

    ClearFavoritesCancelListener(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
