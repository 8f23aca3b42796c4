/*
 * Cancel button of HomeActivity's exit dialog. The app keeps running, and the cleared flag lets
 * the activity show a dialog again.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class HomeExitDismissListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	
	HomeExitDismissListener(HomeActivity home) {
		this.activity = home;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog and clears dialogShown; no other state changes.
		activity.dialogShown = false;
		dialog.dismiss();
	}
}
