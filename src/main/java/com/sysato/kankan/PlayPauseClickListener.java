package com.sysato.kankan;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	PlayPauseClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
    	// State 2 pauses and state 3 resumes, and userPaused records the choice. Other states
    	// ignore the click entirely.
    	if (activity.playerState == 2) {
    		activity.userPaused = true;
    		activity.sendPauseMessage();
    		activity.hideFloatAd();
    		activity.resetAutoHide();
    	} else if (activity.playerState == 3) {
    		activity.userPaused = false;
    		activity.hideFloatAdBtn(true);
    		activity.sendResumeMessage();
    		activity.resetAutoHide();
    	}
    }
	
}
