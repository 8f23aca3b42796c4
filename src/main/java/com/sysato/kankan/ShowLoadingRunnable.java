package com.sysato.kankan;

import android.util.Log;
import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final PlayerActivity player;

    ShowLoadingRunnable(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void run() {
	Log.d(PlayerActivity.TAG4, "mShowLoading: " + this.player.loadingText + ", " + this.player.loadingTextId);
	// A negative loadingTextId means the loadingText string is shown; otherwise the id is a string
	// resource.
	if (this.player.loadingTextId < 0)
	    this.player.loadingTextView.setText(player.loadingText);
	else
	    this.player.loadingTextView.setText(player.loadingTextId);
	this.player.loadingView.setVisibility(View.VISIBLE);
	this.player.loadingIndicator.setVisibility(View.VISIBLE);
	// The loading ad shows only when showLoadingAd is set and the ad view exists.
	if ((this.player.showLoadingAd) && (this.player.loadingAdView != null))
	    this.player.loadingAdView.show();
	Log.d(PlayerActivity.TAG4, "end mShowLoading");
    }
}
