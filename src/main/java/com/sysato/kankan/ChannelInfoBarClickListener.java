/*
 * Opens the selected item's details from the channel info bar.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankan.util.VideoUtils;

class ChannelInfoBarClickListener implements View.OnClickListener {
	final ChannelsActivity activity;
	
	ChannelInfoBarClickListener(ChannelsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Opens details for the selected item and records the access in UserDataDb. Nothing
		// happens when no item is selected.
		if (activity.adapter != null && activity.adapter.selectedItem != null) {
			VideoUtils.openVideoDetail(activity, activity.adapter.selectedItem);
			
			// update user access
			UserDataDb.addTaskWithParam1(activity, 5, 0, 
					activity.adapter.selectedItem.id);
		}
	}
}
