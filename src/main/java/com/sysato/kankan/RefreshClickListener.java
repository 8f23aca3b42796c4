/*
 * Click handler that asks the search screen to refresh its category data through
 * postCategoryRefresh.
 */
package com.sysato.kankan;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final VideoSearchActivity activity;
	RefreshClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.postCategoryRefresh();
	}
	
}
