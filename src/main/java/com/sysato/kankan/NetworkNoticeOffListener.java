/*
 * Button of HomeActivity's network notice dialog that turns the notice off. The choice is saved
 * through AppPrefs.setNotifyNetwork, with the activity as its context.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class NetworkNoticeOffListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	
	NetworkNoticeOffListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Turns off network notification in AppPrefs, then clears the flag and closes the
		// dialog.
		AppPrefs.setNotifyNetwork(activity, false);
		activity.dialogShown = false;
		dialog.dismiss();
	}
}
