/*
 * Refreshes the time labels and seek bar from the current segment's position and duration, both in
 * milliseconds.
 */
package com.sysato.kankan;

import android.util.Log;

import com.sysato.kankan.util.VideoUtils;

class PlayTimeUpdater implements Runnable {
	
	final PlayerActivity activity;
	
	PlayTimeUpdater(PlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Log.d(PlayerActivity.TAG, "mUpdatePlayTime");
		int position = activity.segmentPosition;
		int duration = activity.segmentDuration;
		activity.currentTimeView.setText(VideoUtils.formatDuration(position));
		activity.durationView.setText(VideoUtils.formatDuration(duration));
		// The bar counts seconds, and the secondary progress reads playPosition as a percentage.
		// Duration 120000 with playPosition 50 gives max 120 and secondary 60.
		activity.seekBar.setMax(duration/1000);
		activity.seekBar.setProgress(position/1000);
		activity.seekBar.setSecondaryProgress(duration * activity.playPosition/100000);
	}
	
}
