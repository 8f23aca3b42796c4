/*
 * When the dialog is cancelled, forgets the selected item and sets pendingAction to -1, so a later
 * video-info reply neither plays nor opens anything.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnCancelListener {
	final VideoSearchActivity activity;
	SearchCancelListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(VideoSearchActivity.searchState != null) {
			VideoSearchActivity.searchState.selectedItem = null;
			VideoSearchActivity.searchState.pendingAction = -1;
		}
	}
	
}
