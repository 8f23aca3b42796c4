/*
 * Confirm button of PlayerActivity's exit dialog. All the work of leaving the player is done by
 * exitPlayer, not here.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class PlayerExitConfirmListener implements DialogInterface.OnClickListener {
    final PlayerActivity player;

    PlayerExitConfirmListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    /**
     * Dismisses the dialog first, then leaves through exitPlayer.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	paramDialogInterface.dismiss();
	player.exitPlayer();
    }
}
