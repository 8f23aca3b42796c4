/*
 * When a dialog is canceled, clears the adapter's selected item and resets lastPosition to -1.
 * Does nothing if no adapter is set.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class ChannelsCancelListener implements DialogInterface.OnCancelListener {
	final ChannelsActivity activity;
		
	ChannelsCancelListener(ChannelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.adapter != null) {
			activity.adapter.selectedItem = null;
			activity.adapter.lastPosition = -1;
		}
	}
}
