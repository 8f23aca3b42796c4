/*
 * A click handler that asks its PlayerActivity to show the source popup.
 */
package com.sysato.kankan;

import android.view.View;

class ChangeEpisodeClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	ChangeEpisodeClickListener(PlayerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The source popup opens only while controls are unlocked.
		if (!activity.controlsPinned) {
			activity.showSourcePopup();
		}
	}
	
}
