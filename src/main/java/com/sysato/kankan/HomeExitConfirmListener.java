/*
 * Confirm button of HomeActivity's exit dialog. The click closes the dialog, flags the activity to
 * broadcast its exit, and leaves the app through Kankan.exitApp.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class HomeExitConfirmListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	
	HomeExitConfirmListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clears the dialog flag and dismisses the dialog. shouldBroadcastExit is set before
		// exitApp runs.
		activity.dialogShown = false;
	    dialog.dismiss();
	    activity.shouldBroadcastExit = true;
	    Kankan.exitApp(activity);
	}
}
