/*
 * Click handler that deletes the saved search keywords, then sends message 4 so the search
 * screen's handler reloads the history list.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.UserDataDb;

class ClearHistoryClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;
	ClearHistoryClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserDataDb.clearKeywords(activity);
		activity.handler.sendEmptyMessage(4);
	}
	
}
