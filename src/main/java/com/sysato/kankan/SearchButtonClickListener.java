/*
 * Click handler for the search button that hands off to the activity's performSearch.
 */
package com.sysato.kankan;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;
	SearchButtonClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.performSearch();
	}
	
}
