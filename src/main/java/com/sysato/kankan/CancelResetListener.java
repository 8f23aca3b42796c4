/*
 * Sets the people detail activity's pending video id back to -1 when a dialog is cancelled, so no
 * video stays marked as pending.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class CancelResetListener implements DialogInterface.OnCancelListener {
    final PeopleDetailActivity activity;

    CancelResetListener(PeopleDetailActivity paramPeopleDetailActivity) {
        this.activity = paramPeopleDetailActivity;
    }

    public void onCancel(DialogInterface paramDialogInterface) {
        activity.pendingVideoId = -1;
    }
}
