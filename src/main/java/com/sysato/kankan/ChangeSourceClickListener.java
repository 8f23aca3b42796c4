/*
 * A click handler that asks its PlayerActivity to show the site view.
 */
package com.sysato.kankan;

import android.view.View;

class ChangeSourceClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	ChangeSourceClickListener(PlayerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The site view opens only while controls are unlocked.
		if (!activity.controlsPinned) {
			activity.showSiteView();
		}
	}
	
}
