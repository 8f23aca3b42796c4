/*
 * Shows the download status in the loading text and reposts itself every second while a download
 * task exists and local playback is on.
 */
package com.sysato.kankan;

import android.util.Log;

class UpdateDownloadInfoRunnable implements Runnable {
    final PlayerActivity player;

    UpdateDownloadInfoRunnable(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void run() {
	Log.d(PlayerActivity.TAG, "mUpdateDownloadInfo");
	// Returning without reposting ends the loop once the task is gone or local playback is off.
	if ((this.player.downloadTask == null) || (!this.player.localPlayback))
	    return;

	String str = this.player.buildDownloadStatus(this.player.downloadTask);
	this.player.loadingText.setText(str);
	this.player.uiHandler.postDelayed(this, 1000L);
    }
}
