/*
 * Steps screen brightness up through fixed levels on each click, wrapping from the top back to the
 * lowest, and keeps the controls shown.
 */
package com.sysato.kankan;

import android.view.View;

class BrightnessClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	BrightnessClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Window attributes and the starting brightness are read only on the first click, while
		// windowLayoutParams is still null.
		if (activity.windowLayoutParams == null) {
			activity.windowLayoutParams = activity.getWindow().getAttributes();
			activity.currentBrightness = activity.windowLayoutParams.screenBrightness;
		}
		float delta;
		// Each branch yields the delta to the next level: 0.5 targets 0.6 (delta about 0.1), and
		// 1.0 or above wraps to about 0.2. Any value below 0.4, negative included, targets about
		// 0.4.
		if (activity.currentBrightness >= 1)
			delta = 0.19999999f-activity.currentBrightness;
		else if (activity.currentBrightness >= 0.8f)
			delta = 1.0f-activity.currentBrightness;
		else if (activity.currentBrightness >= 0.6f)
			delta = 0.80f-activity.currentBrightness;
		else if (activity.currentBrightness >= 0.39999998f)
			delta = 0.60f-activity.currentBrightness;
		else {
			delta = 0.39999998f-activity.currentBrightness;
		}
		
		activity.adjustBrightness(delta);
		activity.showControls();
	}
	
}
