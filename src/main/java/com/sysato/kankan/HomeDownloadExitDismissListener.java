package com.sysato.kankan;

import android.content.DialogInterface;

class HomeDownloadExitDismissListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	
	HomeDownloadExitDismissListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog and clears dialogShown, like HomeExitDismissListener.
		activity.dialogShown = false;
	    dialog.dismiss();
	}
}
