/*
 * Click handler that closes PlayerActivity's site view by calling hideSiteView on the held
 * activity.
 */
package com.sysato.kankan;

import android.view.View;

class HideSiteViewClickListener implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	HideSiteViewClickListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Only closes the site view and never opens it.
		activity.hideSiteView();
	}
	
}
