/*
 * Runnable that reapplies PlayerActivity's display mode, so the call can be posted to run later.
 */
package com.sysato.kankan;

class DisplayModeRunnable implements Runnable {
	
	final PlayerActivity activity;
	
	DisplayModeRunnable(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Reapplies whatever displayMode holds when this runs.
		activity.applyDisplayMode(activity.displayMode);
	}
	
}
