/*
 * The tag counterpart of the area filter listener. It follows the same highlight and reload
 * sequence, but logs with 1L and stores the tag id in filterId, where -1 means no tag.
 */
package com.sysato.kankan;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sysato.kankan.service.types.FilterList.FilterItem;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankanlite.R;

/**
 * Handles taps on the tag filter row. The tapped view's id is the tag index, and 0 leaves the tag
 * at -1.
 */
class ChannelTagFilterClickListener extends AbstractFilterClickListener {
	final ChannelsActivity activity;

	ChannelTagFilterClickListener(ChannelsActivity _activity) {
		super(_activity);
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens if the tapped view is already selected or the adapter or tag list is
		// missing.
		if (activity.adapter != null && ChannelsActivity.tagFilters != null && selectedView != v) {
			if (selectedView != null) 
				selectedView.setTextColor(activity.getResources().getColor(R.color.text_fliter_color));
			selectedView = (TextView) v;
			selectedView.setTextColor(Color.WHITE);
			
			// For example, view id 2 reads tagFilters[1].
			ChannelsActivity.tagIndex = selectedView.getId();
			long tagId = -1;
			if (ChannelsActivity.tagIndex != 0) {
				// Index n maps to tagFilters[n - 1]. A null entry keeps -1.
				FilterItem tf = ChannelsActivity.tagFilters[ChannelsActivity.tagIndex - 1];
				if (tf != null) 
					tagId = tf.id;
			}
			// The area listener makes the same call with 0L in this position.
			UserDataDb.addTaskWithParams(activity, 1, ChannelsActivity.channelType, 1L, tagId);
			
			// The list is emptied before filterId changes and the reload starts.
			activity.adapter.clear();
			// filterId is reset first, so view id 0 or a null entry leaves no tag filter.
			ChannelsActivity.filterId = -1;
			if (ChannelsActivity.tagIndex != 0) {
				FilterItem tf = ChannelsActivity.tagFilters[ChannelsActivity.tagIndex - 1];
				if (tf != null)
					ChannelsActivity.filterId = tf.id;
			}
			activity.reloadVideoList();
			activity.showVideoInfo(0);
		}
	}
}
