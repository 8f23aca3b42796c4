/*
 * Click handler for the people button on the search screen. VideoSearchActivity.showPeopleDetail
 * decides whether to open the detail or show a progress dialog.
 */
package com.sysato.kankan;

import android.view.View;

/**
 * Opens the detail of the person on the people button.
 */
class PeopleButtonClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;
	PeopleButtonClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPeopleDetail();
	}
	
}
