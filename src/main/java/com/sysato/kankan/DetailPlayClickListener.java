/*
 * Play button handler for VideoDetailActivity: a click hands the activity and its current video to
 * VideoUtils.startPlayer.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.VideoUtils;

class DetailPlayClickListener implements View.OnClickListener {
	final VideoDetailActivity activity;

	DetailPlayClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Starts the player for the current video without picking an item.
		VideoUtils.startPlayer(activity, activity.video);
	}
	
}
