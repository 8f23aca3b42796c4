/*
 * Dialog button listener held by PlayerActivity. It dismisses the dialog before it touches player
 * state, so the dialog closes whether or not playback resumes.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final PlayerActivity player;

    DownloadCancelListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    /**
     * Clears pausedByUser, and resumes only when playState is 3 (paused); other states are left
     * as they are.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	paramDialogInterface.dismiss();
	player.pausedByUser = false;
	if (player.playState == 3)
	    player.sendResumeMessage();
    }
}
