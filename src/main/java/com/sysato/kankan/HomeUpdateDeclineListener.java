/*
 * Decline button of HomeActivity's update dialog. Declining an optional update only closes the
 * dialog; when AppPrefs.updateInfo marks the update as forced, the app exits. AppPrefs.updateInfo
 * must be set before this runs.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class HomeUpdateDeclineListener implements DialogInterface.OnClickListener {
	final HomeActivity dialogOwner;
	HomeUpdateDeclineListener(HomeActivity owner) {
		dialogOwner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is reset before dismissing so the dialog can be shown again.
		dialogOwner.dialogShown = false;
		dialog.dismiss();
		// On a forced update, declining exits the app, and shouldBroadcastExit is set before
		// exitApp is called.
		if (AppPrefs.updateInfo.forceUpdate) {
			dialogOwner.shouldBroadcastExit = true;
			Kankan.exitApp(dialogOwner);
		}
	}
	
}
