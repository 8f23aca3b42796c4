/*
 * Sets the play button to the pause icon and resumes the ad banner when one exists.
 */
package com.sysato.kankan;

import com.sysato.kankanlite.R;

class PauseIconUpdater implements Runnable {
	
	final PlayerActivity activity;
	
	PauseIconUpdater(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.playButton.setImageResource(R.drawable.video_player_control_pause_h);
		if (activity.adBanner != null)
			activity.adBanner.onResume();
	}
	
}
