/*
 * Sets the play button to the play icon, the counterpart of the pause-icon update.
 */
package com.sysato.kankan;

import com.sysato.kankanlite.R;

class PlayIconUpdater implements Runnable {
	
	final PlayerActivity activity;
	
	PlayIconUpdater(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.playButton.setImageResource(R.drawable.video_player_control_play_h);
	}
	
}
