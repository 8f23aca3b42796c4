/*
 * Clears the loading activity's progress-dialog state when that dialog is cancelled, and passes
 * the cancel on to the extra listener the activity set, if any.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BaseLoadingActivity owner;

    DialogCancelListener(BaseLoadingActivity paramBaseLoadingActivity) {
        owner = paramBaseLoadingActivity;
    }

    public void onCancel(DialogInterface paramDialogInterface) {
        // A cancel from any dialog other than the current one changes nothing.
        if (owner.progressDialog == paramDialogInterface) {
            owner.progressDialog = null;
            owner.dialogMessageId = -1;
            if (owner.dismissListener != null)
                owner.dismissListener.onCancel(paramDialogInterface);
            // The extra listener is cleared after it is called, so it runs for one cancel only.
            owner.dismissListener = null;
        }
    }
}
