/*
 * Dialog button handler that dismisses the dialog and then brings up the player's site view
 * through showSiteView.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final PlayerActivity player;

    RetryDialogListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	paramDialogInterface.dismiss();
	player.showSiteView();
    }
}
