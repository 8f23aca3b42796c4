/*
 * Cancel listener for HomeActivity's network notice dialog. It runs when the dialog is dismissed
 * without a button, such as with the back key.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class NetworkNoticeCancelListener implements DialogInterface.OnCancelListener {
	final HomeActivity activity;
	
	NetworkNoticeCancelListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling clears dialogShown, just as the dialog buttons do.
		activity.dialogShown = false;
	}
}
