package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;

class ChannelsPlayClickListener implements View.OnClickListener {
	final ChannelsActivity activity;
	
	ChannelsPlayClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View button) {
		if (activity.adapter != null) {
			// The button's tag must hold the VideoInfo for its row; a missing adapter ignores the
			// click.
			activity.downloadVideo((VideoInfo) button.getTag());
		}
	}
}
