package com.sysato.kankan;

import com.sysato.kankan.widget.OnEpisodeSelectListener;

class SourceSelectListener implements OnEpisodeSelectListener {
	
	final PlayerActivity activity;
	
	SourceSelectListener(PlayerActivity activity) {
		this.activity = activity;
	}

	public void onClose() {
		activity.scheduleAutoHide();
	}

	public void onEpisodeSelected(int num) {
		// Reselecting the same episode is ignored.
		if (num != activity.episodeId) {
			activity.sendAdMessage();
			
			activity.sectionIndex = 0;
			activity.episodeId = num;
			// Time, duration and buffer are zeroed before the UI updates are posted, so the old
			// episode's values are not shown.
			activity.currentPosition = 0;
			activity.duration = 0;
			activity.bufferPercentage = 0;
			activity.uiHandler.post(activity.updatePlayTimeRunnable);
			activity.uiHandler.post(activity.updateTitleRunnable);
			activity.uiHandler.post(activity.updateSectionRunnable);
			activity.episodeAdapter.setCurrentEpisode(activity.episodeId);
			
			// Cleared before sendPlayMessage so playback does not use download URLs.
			activity.inDownload = false;
			activity.sendPlayMessage();
		}
	}
	
}
