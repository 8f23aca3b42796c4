/*
 * Click handler that takes the item stored as the clicked view's tag, records it as searchState's
 * selectedItem and plays it. A view without a tag plays nothing.
 */
package com.sysato.kankan;

import android.view.View;

class SearchTagClickListener implements View.OnClickListener {
	final VideoSearchActivity activity;
	SearchTagClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		VideoSearchActivity.searchState.selectedItem = v.getTag();
		if (VideoSearchActivity.searchState.selectedItem != null) {
			activity.playItem(VideoSearchActivity.searchState.selectedItem);
		}
	}
	
}
