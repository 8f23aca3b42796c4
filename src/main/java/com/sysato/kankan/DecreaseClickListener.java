/*
 * Lowers the volume to the next whole step down and keeps the controls shown.
 */
package com.sysato.kankan;

import android.view.View;

class DecreaseClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	DecreaseClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// The delta drops to the integer part, so 3.4 gives -0.4. At a whole value such as 3.0 the
		// check subtracts a full step, giving -1.
		float delta = (int)activity.currentVolume - activity.currentVolume;
		if (delta > -0.01f) {
			delta--;
		}
		activity.adjustVolume(delta);
		activity.showControls();
	}
	
}
