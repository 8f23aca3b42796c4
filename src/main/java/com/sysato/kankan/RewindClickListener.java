/*
 * Seeks 15000 ms back from the current position and keeps the controls shown.
 */
package com.sysato.kankan;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	RewindClickListener(PlayerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.sendRelativeSeekMessage(-15000);
		activity.showControls();
	}
	
}
