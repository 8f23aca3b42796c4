/*
 * Loads the next page of search results once the list is scrolled to its end and searchState
 * reports more. Scroll state changes are ignored.
 */
package com.sysato.kankan;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {
	final VideoSearchActivity activity;
	SearchScrollListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			 int totalItemCount) {
		if(VideoSearchActivity.searchState != null && VideoSearchActivity.searchState.hasMore()) {
			if(visibleItemCount > totalItemCount) {
				return;
			}
			// Example: first 20, visible 10, total 30 gives 30 >= 30, so loading starts; first 15
			// gives 25 and nothing happens.
			if(firstVisibleItem + visibleItemCount >= totalItemCount) {
				activity.loadMoreVideos();
			}
		}
	}
	
}
