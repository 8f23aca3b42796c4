/*
 * Closes the owning DoubanListActivity by calling finish when a view using this listener is
 * clicked.
 */
package com.sysato.kankan;

import android.view.View;

class DoubanCloseClickListener implements View.OnClickListener {
	final DoubanListActivity activity;
	
	DoubanCloseClickListener(DoubanListActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
