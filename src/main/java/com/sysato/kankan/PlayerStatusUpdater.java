/*
 * Refreshes the title from buildTitle and shows the change-episode button only for video type 1 or
 * 2; it is hidden when videoInfo is null.
 */
package com.sysato.kankan;

import android.view.View;

class PlayerStatusUpdater implements Runnable {
	
	final PlayerActivity activity;
	
	PlayerStatusUpdater(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.filenameView.setText(activity.buildTitle());
		
		boolean changeButtonVisible = (activity.videoInfo!=null 
				&& (activity.videoInfo.type==1 || activity.videoInfo.type==2));
		if (changeButtonVisible) {
			activity.changeEpisodeButton.setVisibility(View.VISIBLE);
		} else {
			activity.changeEpisodeButton.setVisibility(View.GONE);
		}
	}
	
}
