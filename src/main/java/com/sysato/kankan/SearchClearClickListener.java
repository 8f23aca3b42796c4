package com.sysato.kankan;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;
	SearchClearClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Runs the same performSearch as the keyboard search action.
		activity.performSearch();
	}
	
}
