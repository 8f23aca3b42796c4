package com.sysato.kankan;

import android.content.DialogInterface;

/**
 * Plain dismiss handler with no other effect.
 */
class DismissClickListener2 implements DialogInterface.OnClickListener {

    final MySysatoActivity activity;

    DismissClickListener2(MySysatoActivity mySysatoActivity) {
        activity = mySysatoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
