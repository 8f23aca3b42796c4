/*
 * Click handler for HomeActivity's tabs. It reads the tab from the clicked view and opens that
 * main tab through VideoUtils.openMainTab.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.VideoUtils;

class HomeTabClickListener implements View.OnClickListener {
	final HomeActivity activity;
	
	HomeTabClickListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The clicked view's id is used as the tab id. Clicking the tab already shown does
		// nothing.
		if (id != activity.currentTab) {
			VideoUtils.openMainTab(activity, id);
		}
	}
}
