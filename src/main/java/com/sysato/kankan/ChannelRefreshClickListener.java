/*
 * Each click asks the activity to reload its cached channel data.
 */
package com.sysato.kankan;

import android.view.View;

class ChannelRefreshClickListener implements View.OnClickListener {
	final ChannelsActivity activity;
	
	ChannelRefreshClickListener(ChannelsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.refreshCache();
	}
}
