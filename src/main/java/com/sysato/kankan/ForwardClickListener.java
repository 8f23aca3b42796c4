/*
 * Seeks 15000 ms forward from the current position and keeps the controls shown.
 */
package com.sysato.kankan;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	ForwardClickListener(PlayerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.sendRelativeSeekMessage(15000);
		activity.showControls();
	}
	
}
