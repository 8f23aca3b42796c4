/*
 * Click handler for PlayerActivity's display mode button. It may cycle the mode, depending on
 * playState, and it always shows the controls again.
 */
package com.sysato.kankan;

import android.view.View;

class DisplayModeClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	DisplayModeClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// The display mode cycles only in states 2 or 3. Auto-hide resets regardless.
		if (activity.playState == 2 || activity.playState == 3) {
			activity.cycleDisplayMode();
		}
		activity.showControls();
    }
	
}
