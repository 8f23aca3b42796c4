package com.sysato.kankan;

import android.content.DialogInterface;

class ChannelConfirmListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	
	ChannelConfirmListener(HomeActivity activity) {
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
