package com.sysato.kankan;

import android.view.View;

/**
 * Any click on the attached view only refreshes the badge on the WebActivity.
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
