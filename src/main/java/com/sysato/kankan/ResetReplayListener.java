package com.sysato.kankan;

import android.content.DialogInterface;

class ResetReplayListener implements DialogInterface.OnClickListener {
    final PlayerActivity player;

    ResetReplayListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    /**
     * Clears startPosition to 0 before the stop message is sent, so a later start reads position
     * 0.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	paramDialogInterface.dismiss();
	player.segmentPosition = 0;
	player.sendStopMessage();
    }
}
