/*
 * Searches when the keyboard sends an unspecified, done or search action and reports the event as
 * handled. Any other action returns false so default handling goes on.
 */
package com.sysato.kankan;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final VideoSearchActivity activity;
	SearchEditorActionListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware Enter key arrives as IME_NULL, which equals IME_ACTION_UNSPECIFIED, so it
		// also triggers a search.
		if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
			actionId == EditorInfo.IME_ACTION_DONE ||
			actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.performSearch();
		} else {
			return false;
		}
		return true;
	}
	
}
