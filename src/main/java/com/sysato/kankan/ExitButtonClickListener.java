/*
 * Click handler for the player's exit button; it routes the click into
 * PlayerActivity.handleBackPressed.
 */
package com.sysato.kankan;

import android.view.View;

class ExitButtonClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	ExitButtonClickListener(PlayerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Behaves the same as pressing back in the player.
		activity.handleBackPressed();
	}
	
}
