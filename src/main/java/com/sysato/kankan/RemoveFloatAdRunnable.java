/*
 * Runnable that takes the floating ad off PlayerActivity by calling removeFloatAd.
 */
package com.sysato.kankan;

class RemoveFloatAdRunnable implements Runnable {
	final PlayerActivity player;

	RemoveFloatAdRunnable(PlayerActivity p) {
		this.player = p;
	}

	/**
	 * Wraps removeFloatAd so it can be posted or delayed on a handler.
	 */
	public void run() {
		this.player.removeFloatAd();
	}
}
