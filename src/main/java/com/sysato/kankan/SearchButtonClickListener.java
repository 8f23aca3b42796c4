package com.sysato.kankan;

import android.view.View;

/**
 * Loads the next page of people results.
 */
class SearchButtonClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;
	SearchButtonClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMorePeople();
	}
	
}
