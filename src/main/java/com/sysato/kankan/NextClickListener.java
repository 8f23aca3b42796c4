/*
 * Click handler for the player's next button; it sends the next episode request through
 * PlayerActivity.
 */
package com.sysato.kankan;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	NextClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Asks for the next episode, then resets auto-hide.
		activity.sendNextEpisodeMessage();
		activity.showControls();
	}
	
}
