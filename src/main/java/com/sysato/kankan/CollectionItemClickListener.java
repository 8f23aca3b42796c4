/*
 * Handles a tap on a collection list row by storing the tapped item as the current section's
 * selection and requesting that item's info page.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.CollectionList;

// 收藏列表条目点击
class CollectionItemClickListener implements AdapterView.OnItemClickListener {
	final HomePageActivity activity;

	CollectionItemClickListener(HomePageActivity homepageactivity) {
		activity = homepageactivity;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (activity.currentSection == null
				|| activity.currentListAdapter == null) {
			return;
		}
		// The selection is stored even when getItem returns null, so a null item clears any
		// earlier selection and starts no request.
		activity.currentSection.selectedItem = (CollectionList.CollectionItem) activity.currentListAdapter
				.getItem(i);
		
		if (activity.currentSection.selectedItem != null) {
			String s = activity.currentSection.selectedItem.infoUrl;
			activity.startInfoRequest(s);
		}
	}
}
