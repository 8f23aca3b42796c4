/*
 * Hides PlayerActivity's brightness panel after a countdown. Each run decrements
 * brightnessHideCountdown and posts itself again one second later until the count reaches zero.
 * Example: a count of 3 goes to 2, then 1, then 0, so the panel hides on the third run, about two
 * seconds after the first one.
 */
package com.sysato.kankan;

import android.util.Log;
import android.view.View;

class UpdateBrightnessRunnable implements Runnable {
    final PlayerActivity player;

    UpdateBrightnessRunnable(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void run() {
	Log.d(PlayerActivity.TAG, "mUpdateRight");
	// Removing pending copies first keeps a single countdown running. Each run takes one second
	// off and hides the panel at zero.
	this.player.uiHandler.removeCallbacks(this.player.updateBrightnessRunnable);
	this.player.brightnessHideCountdown = (-1 + this.player.brightnessHideCountdown);
	if (this.player.brightnessHideCountdown <= 0)
	    this.player.lightView.setVisibility(View.GONE);
	else
	    this.player.uiHandler.postDelayed(this, 1000L);
    }
}
