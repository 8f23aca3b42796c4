package com.sysato.kankan;

import android.util.Log;
import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final PlayerActivity player;

    ShowLoadingRunnable(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void run() {
	Log.d(PlayerActivity.TAG, "mShowLoading: " + this.player.statusText + ", " + this.player.statusResId);
	// A negative statusResId means the statusText string is shown; otherwise the id is a string
	// resource.
	if (this.player.statusResId < 0)
	    this.player.loadingText.setText(player.statusText);
	else
	    this.player.loadingText.setText(player.statusResId);
	this.player.loadingPage.setVisibility(View.VISIBLE);
	this.player.loadingBg.setVisibility(View.VISIBLE);
	Log.d(PlayerActivity.TAG, "end mShowLoading");
    }
}
