/*
 * Click handler for the player's previous button; it sends the previous episode request through
 * PlayerActivity.
 */
package com.sysato.kankan;

import android.view.View;

class PrevClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	PrevClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Asks for the previous episode, then resets auto-hide.
		activity.sendPrevEpisodeMessage();
		activity.showControls();
	}
	
}
