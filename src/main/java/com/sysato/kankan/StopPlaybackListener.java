/*
 * Dialog button handler that dismisses the dialog and stops playback only when playState is 2 or
 * 3; in any other state it just dismisses.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class StopPlaybackListener implements DialogInterface.OnClickListener {
    final PlayerActivity player;

    StopPlaybackListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	paramDialogInterface.dismiss();
	if ((player.playState == 2) || (player.playState == 3))
	    player.stopPlayback();
    }
}
