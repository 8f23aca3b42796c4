/*
 * On a tap in the results list, stores the item at that position as searchState's selectedItem and
 * opens it with viewItem. Nothing happens when there is no search state or getItem returns null.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final VideoSearchActivity activity;
	SearchItemClickListener(VideoSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(VideoSearchActivity.searchState != null) {
			VideoSearchActivity.searchState.selectedItem = VideoSearchActivity.searchState.getItem(position);
			if (VideoSearchActivity.searchState.selectedItem != null) {
				activity.viewItem(VideoSearchActivity.searchState.selectedItem);
			}
		}
	}
	
}
