/*
 * Forwards a click on the browser's back button to the WebActivity it was built with, which
 * finishes it.
 */
package com.sysato.kankan;

import android.view.View;

/**
 * The browser's back button.
 */
class WebBackClickListener implements View.OnClickListener {
	final WebActivity activity;
	
	WebBackClickListener(WebActivity activity) {
        this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.closeBrowser();
	}
}
