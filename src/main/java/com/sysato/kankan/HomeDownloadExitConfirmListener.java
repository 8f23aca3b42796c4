package com.sysato.kankan;

import android.content.DialogInterface;

class HomeDownloadExitConfirmListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	
	HomeDownloadExitConfirmListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Same steps as HomeExitConfirmListener: clear the flag, dismiss, set shouldBroadcastExit,
		// then exit.
		activity.dialogShown = false;
		dialog.dismiss();
		activity.shouldBroadcastExit = true;
	    Kankan.exitApp(activity);
	}
}
