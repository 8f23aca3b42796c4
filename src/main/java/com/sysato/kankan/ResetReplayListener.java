package com.sysato.kankan;

import android.content.DialogInterface;

class ResetReplayListener implements DialogInterface.OnClickListener {
    final PlayerActivity player;

    ResetReplayListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    /**
     * Clears segmentPosition to 0 before the start message is sent, so the segment plays again from
     * its start.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	paramDialogInterface.dismiss();
	player.segmentPosition = 0;
	player.sendStartMessage();
    }
}
