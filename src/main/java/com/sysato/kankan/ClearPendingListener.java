package com.sysato.kankan;

import android.content.DialogInterface;

class ClearPendingListener implements DialogInterface.OnClickListener {
    final PlayerActivity player;

    ClearPendingListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    /**
     * Clears pausePending, and resumes only when playState is 2; other states are left as they
     * are.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	paramDialogInterface.dismiss();
	player.pausePending = false;
	if (player.playState == 2)
	    player.sendResumeMessage();
    }
}
