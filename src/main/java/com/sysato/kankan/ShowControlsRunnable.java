package com.sysato.kankan;

class ShowControlsRunnable implements Runnable {
	final PlayerActivity player;

	ShowControlsRunnable(PlayerActivity p) {
		super();
		this.player = p;
	}

	/**
	 * Wraps showControls() so it can be posted or delayed on a handler.
	 */
	public void run() {
		this.player.showControls();
	}
}
