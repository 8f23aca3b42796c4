/*
 * Raises the volume to the next whole step, so 3.4 gives a delta of 0.6 and 3.0 a full 1.0, then
 * keeps the controls shown.
 */
package com.sysato.kankan;

import android.view.View;

class IncreaseClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	IncreaseClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		float delta = (1+(int)activity.currentVolume) - activity.currentVolume;
		activity.adjustVolume(delta);
		activity.showControls();
	}
	
}
