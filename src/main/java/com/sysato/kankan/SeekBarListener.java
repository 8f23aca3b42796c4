/*
 * Lets the user drag the seek bar in seconds. The time label previews the target while seeking
 * waits for release, and auto-hide is held off during the drag.
 */
package com.sysato.kankan;

import android.widget.SeekBar;

import com.sysato.kankan.util.VideoUtils;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final PlayerActivity activity;
	
	/**
	 * Last bar value in seconds, times 1000 for the millisecond preview and the seek.
	 */
	private int progress;
	
	SeekBarListener(PlayerActivity activity) {
		this.activity = activity;
		progress = 0;
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Only user drags update the target, so progress set by code never moves it.
			this.progress = progress;
			String time = VideoUtils.formatDuration(this.progress * 1000);
			activity.currentTimeView.setText(time);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		progress = seekBar.getProgress();
		activity.cancelAutoHide();
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks to the last dragged value. Releasing without a drag seeks to where the touch began.
		activity.sendSeekBarMessage(progress * 1000);
		activity.scheduleAutoHide();
		activity.showControls();
	}
	
}
