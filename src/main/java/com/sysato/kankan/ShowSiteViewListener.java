/*
 * Dialog button handler that dismisses its dialog and then has the player show its site view
 * through showSiteView.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

class ShowSiteViewListener implements DialogInterface.OnClickListener {
    final PlayerActivity player;

    ShowSiteViewListener(PlayerActivity paramPlayerActivity) {
	this.player = paramPlayerActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	paramDialogInterface.dismiss();
	player.showSiteView();
    }
}
