package com.sysato.kankan;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	PrimaryActionClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Asks for the previous episode, then resets auto-hide.
		activity.sendPrevEpisodeMessage();
		activity.showControls();
	}
	
}
