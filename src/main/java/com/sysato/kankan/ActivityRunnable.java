package com.sysato.kankan;

class ActivityRunnable implements Runnable {
	
	final PlayerActivity activity;
	
	ActivityRunnable(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Reapplies whatever displayMode holds when this runs.
		activity.applyDisplayMode(activity.displayMode);
	}
	
}
