/*
 * Marks the activity's current episodeId in the episode adapter and in the source selector popup,
 * skipping whichever is still null.
 */
package com.sysato.kankan;

class AdapterRefresher implements Runnable {
	
	final PlayerActivity activity;
	
	AdapterRefresher(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.episodeAdapter != null) {
			activity.episodeAdapter.setCurrentEpisode(activity.episodeId);
		}
		if (activity.sourceSelectorPopup != null) {
			activity.sourceSelectorPopup.setCurrentEpisode(activity.episodeId);
		}
	}
	
}
