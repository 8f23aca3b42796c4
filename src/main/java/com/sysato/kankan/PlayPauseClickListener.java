package com.sysato.kankan;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	PlayPauseClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
    	// State 2 pauses and state 3 resumes, and pausedByUser records the choice. Other states
    	// ignore the click entirely.
    	if (activity.playState == 2) {
    		activity.pausedByUser = true;
    		activity.sendPauseMessage();
    		activity.hideFloatAd();
    		activity.showControls();
    	} else if (activity.playState == 3) {
    		activity.pausedByUser = false;
    		activity.setFloatAdVisible(true);
    		activity.sendResumeMessage();
    		activity.showControls();
    	}
    }
	
}
