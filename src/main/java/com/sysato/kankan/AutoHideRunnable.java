/*
 * A task bound to one PlayerActivity for the lifetime of the instance.
 */
package com.sysato.kankan;

class AutoHideRunnable implements Runnable {
	
	final PlayerActivity activity;
	
	AutoHideRunnable(PlayerActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Hides the player controls whenever this task runs.
	 */
	public void run() {
		activity.hideControls();
	}
	
}
