package com.sysato.kankan;

import android.content.DialogInterface;

class ChannelDismissListener2 implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	
	ChannelDismissListener2(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog and clears dialogShown, like ChannelDismissListener.
		activity.dialogShown = false;
	    dialog.dismiss();
	}
}
