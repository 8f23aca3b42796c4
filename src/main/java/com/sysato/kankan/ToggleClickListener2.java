package com.sysato.kankan;

import android.view.View;

class ToggleClickListener2 implements View.OnClickListener {
	
	final PlayerActivity activity;
	
	ToggleClickListener2(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Only closes the site view and never opens it.
		activity.hideSiteView();
	}
	
}
