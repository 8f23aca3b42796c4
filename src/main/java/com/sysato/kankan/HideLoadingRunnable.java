/*
 * Hides the player's loading page and its background, logging before and after;
 * ShowLoadingRunnable is the runnable that makes them visible.
 */
package com.sysato.kankan;

import android.util.Log;
import android.view.View;

class HideLoadingRunnable implements Runnable {
    final PlayerActivity player;

    HideLoadingRunnable(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void run() {
	Log.d(PlayerActivity.TAG, "mHideLoading");
	this.player.loadingPage.setVisibility(View.GONE);
	this.player.loadingBg.setVisibility(View.GONE);
	Log.d(PlayerActivity.TAG, "end mHideLoading");
    }
}
