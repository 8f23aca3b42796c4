/*
 * Loads the next page through refreshCache as soon as the last row comes into view, but only when
 * the adapter reports more data.
 */
package com.sysato.kankan;

import android.widget.AbsListView;

class ChannelsScrollListener implements AbsListView.OnScrollListener {
	final ChannelsActivity activity;
	
	ChannelsScrollListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount) {
		if (activity.adapter == null || !activity.adapter.hasMore())
			return;
		// Skips the odd callback where more items are visible than exist.
		if (visibleItemCount > totalItemCount)
			return;
		// load the next page once the end of the list is visible
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			activity.refreshCache();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
