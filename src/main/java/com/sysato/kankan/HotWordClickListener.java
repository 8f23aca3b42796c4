/*
 * Searches for a saved keyword chosen by the clicked view, shows it in the search box via message
 * 3, and calls addTask with code 4.
 */
package com.sysato.kankan;

import android.os.Message;
import android.view.View;

import com.sysato.kankan.util.UserDataDb;

class HotWordClickListener implements View.OnClickListener {

	final VideoSearchActivity activity;
	HotWordClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showResults(true);
		// The view id is used as the index into historyKeys, so each clickable view's id must lie
		// within that array.
		activity.startSearch(activity.historyKeys[v.getId()]);
		Message msg = activity.handler.obtainMessage(3);
		msg.obj = activity.historyKeys[v.getId()]; 
		activity.handler.sendMessage(msg);
		UserDataDb.addTask(activity, 4, 2L);
	}
	
}
