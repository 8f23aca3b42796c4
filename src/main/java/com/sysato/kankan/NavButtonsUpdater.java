/*
 * Copies the activity's prevEnabled and nextEnabled flags onto the previous and next buttons when
 * run.
 */
package com.sysato.kankan;

class NavButtonsUpdater implements Runnable {
	
	final PlayerActivity activity;
	
	NavButtonsUpdater(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.prevButton.setEnabled(activity.prevEnabled);
		activity.nextButton.setEnabled(activity.nextEnabled);
	}
	
}
