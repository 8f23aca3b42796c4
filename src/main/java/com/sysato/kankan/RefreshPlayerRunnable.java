package com.sysato.kankan;

class RefreshPlayerRunnable implements Runnable {
	final PlayerActivity player;

	RefreshPlayerRunnable(PlayerActivity p) {
		this.player = p;
	}

	/**
	 * Wraps refreshPlayer so it can be posted or delayed on a handler.
	 */
	public void run() {
		this.player.refreshPlayer();
	}
}
