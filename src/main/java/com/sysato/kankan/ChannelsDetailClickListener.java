/*
 * Handles each row's detail button by opening the VideoInfo stored in the button's tag through the
 * channel screen.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;

class ChannelsDetailClickListener implements View.OnClickListener {
	final ChannelsActivity activity;
	
	ChannelsDetailClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View button) {
		if (activity.adapter != null) {
			// The button's tag must hold the VideoInfo for its row; a missing adapter ignores the
			// click.
			activity.openVideoDetail((VideoInfo) button.getTag());
		}
	}
}
