/*
 * Clears the owning activity's pendingId when a dialog is cancelled, so the cancelled request is
 * no longer tracked.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final BaseLoadingActivity activity;

    CancelListener(final BaseLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        activity.pendingId = null;
    }
}
