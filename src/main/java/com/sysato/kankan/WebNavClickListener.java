package com.sysato.kankan;

import android.view.View;

/**
 * The browser's back button.
 */
class WebNavClickListener implements View.OnClickListener {
	final WebActivity activity;
	
	WebNavClickListener(WebActivity activity) {
        this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.updateMySysatoBadge();
	}
}
