/*
 * Starts loading filter data if none is held yet, then toggles the filter panel, so the panel
 * opens while its data is still loading.
 */
package com.sysato.kankan;

import android.view.View;

class ChannelFilterToggleListener implements View.OnClickListener {
	final ChannelsActivity activity;
	
	ChannelFilterToggleListener(ChannelsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (!activity.hasFilterData()) {
			// load filter data
			activity.loadFilterData();
		}
		// ui event
		activity.onFilterToggle(activity.filterButton);
	}
}
