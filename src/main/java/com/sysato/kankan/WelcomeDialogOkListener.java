/*
 * The dialog's OK button dismisses the dialog, sets exitRequested on the activity, and exits the
 * app through Kankan.exitApp.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class WelcomeDialogOkListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;
	
	WelcomeDialogOkListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
	    activity.exitRequested = true;
	    Kankan.exitApp(activity);
	}
}
