package com.sysato.kankan;

class PlayerStateRunnable implements Runnable {
	
	final PlayerActivity activity;
	
	PlayerStateRunnable(PlayerActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Hides the player controls whenever this task runs.
	 */
	public void run() {
		activity.hideControls();
	}
	
}
