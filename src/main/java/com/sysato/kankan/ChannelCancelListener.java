package com.sysato.kankan;

import android.content.DialogInterface;

class ChannelCancelListener implements DialogInterface.OnCancelListener {
	final HomeActivity activity;
	
	ChannelCancelListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling clears dialogShown, just as the dialog buttons do.
		activity.dialogShown = false;
	}
}
