/*
 * Handles the episode selector. Closing re-arms auto-hide. Choosing a different episode stops
 * playback, resets segment and position state, posts the time, title and section updates and then
 * plays it.
 */
package com.sysato.kankan;

import com.sysato.kankan.selector.OnEpisodeSelectedListener;

class SourceSelectListener implements OnEpisodeSelectedListener {
	
	final PlayerActivity activity;
	
	SourceSelectListener(PlayerActivity activity) {
		this.activity = activity;
	}

	public void onClose() {
		activity.scheduleAutoHide();
	}

	public void onEpisodeSelected(int num) {
		// Choosing the episode already playing does nothing.
		if (num != activity.episodeId) {
			activity.sendStopPlaybackMessage();
			
			activity.segmentIndex = 0;
			activity.episodeId = num;
			activity.segmentPosition = 0;
			activity.segmentDuration = 0;
			activity.playPosition = 0;
			activity.uiHandler.post(activity.playTimeUpdater);
			activity.uiHandler.post(activity.statusUpdater);
			activity.uiHandler.post(activity.sectionTextUpdater);
			activity.episodeAdapter.setCurrentEpisode(activity.episodeId);
			
			// localPlayback is cleared before sendPlayMessage.
			activity.localPlayback = false;
			activity.sendPlayMessage();
		}
	}
	
}
