/*
 * A posted task that ends the welcome screen by calling finishWelcome on the activity.
 */
package com.sysato.kankan;

class WelcomeJumpTask implements Runnable {
	final WelcomeActivity activity;
	
	WelcomeJumpTask(WelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finishWelcome();
	}
}
