/*
 * When the search view submits a keyword, shows the results area, starts the search, and writes
 * the keyword into the search box via message 3.
 */
package com.sysato.kankan;

import android.os.Message;

import com.sysato.kankan.view.SearchListener;

class SearchSubmitListener implements SearchListener {

	final VideoSearchActivity activity;
	SearchSubmitListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubmit(String key) {
		activity.showResults(true);
		activity.startSearch(key);
		Message msg = activity.handler.obtainMessage(3);
		msg.obj = key;
		activity.handler.sendMessage(msg);
	}
	
}
