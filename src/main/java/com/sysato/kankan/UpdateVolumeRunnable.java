/*
 * Counts the volume view's display time down by one per run, reposting itself a second later, and
 * hides the view once the count reaches zero.
 */
package com.sysato.kankan;

import android.util.Log;
import android.view.View;

class UpdateVolumeRunnable implements Runnable {
    final PlayerActivity player;

    UpdateVolumeRunnable(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void run() {
	Log.d(PlayerActivity.TAG, "mUpdateVolume");
	this.player.uiHandler.removeCallbacks(this.player.updateVolumeRunnable);
	this.player.volumeHideCountdown = (-1 + this.player.volumeHideCountdown);
	// A count already at 0 or below before this run hides the view at once.
	if (this.player.volumeHideCountdown <= 0)
	    this.player.volumeView.setVisibility(View.GONE);
	else
	    this.player.uiHandler.postDelayed(this, 1000L);
    }
}
