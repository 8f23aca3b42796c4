/*
 * Click handler for the episode items on VideoDetailActivity. Each click starts the player for the
 * activity's video, and the clicked view picks the item.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.VideoUtils;

class EpisodePlayClickListener implements View.OnClickListener {
	final VideoDetailActivity activity;
	EpisodePlayClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// The clicked view's id is passed to startPlayer with the video, so item views need
		// distinct ids.
		VideoUtils.startPlayer(activity, activity.video, v.getId());
	}
	
}
