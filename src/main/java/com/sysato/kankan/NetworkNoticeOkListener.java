/*
 * Accept button of HomeActivity's network notice dialog. Unlike the off button, it never calls
 * setNotifyNetwork; it only sets a field, so the notify setting is unchanged.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class NetworkNoticeOkListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	
	NetworkNoticeOkListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Accepting sets AppPrefs.networkNoticeSeen before the flag is cleared and the dialog is
		// closed.
		AppPrefs.networkNoticeSeen = true;
		activity.dialogShown = false;
		dialog.dismiss();
	}
}
