/*
 * Handles a tap on a view tagged with a CollectionItem. It selects that item in the current
 * section and requests its linkUrl, falling back to infoUrl when linkUrl is null or empty.
 */
package com.sysato.kankan;

import android.text.TextUtils;
import android.view.View;

import com.sysato.kankan.service.types.CollectionList;

class CollectionTagClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	CollectionTagClickListener(HomePageActivity homepageactivity) {
		super();
		activity = homepageactivity;
	}

	public void onClick(View view) {
		if (activity.currentSection != null) {
			activity.currentSection.selectedItem = (CollectionList.CollectionItem) view.getTag();
			if (TextUtils.isEmpty(activity.currentSection.selectedItem.linkUrl)) {
				activity.startInfoRequest(activity.currentSection.selectedItem.infoUrl);
			} else {
				activity.startInfoRequest(activity.currentSection.selectedItem.linkUrl);
			}
		}
	}
}
