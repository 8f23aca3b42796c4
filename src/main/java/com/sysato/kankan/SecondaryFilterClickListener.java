/*
 * Handles taps on the year filter labels. It highlights the tapped label, resets the previous one,
 * queues a fetch task with the chosen year, stores the filter name and reloads the list from the
 * start.
 */
package com.sysato.kankan;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sysato.kankan.service.types.FilterList.FilterItem;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankanlite.R;

class SecondaryFilterClickListener extends AbstractFilterClickListener {
	final ChannelsActivity activity;

	SecondaryFilterClickListener(ChannelsActivity _activity) {
		super(_activity);
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		// Taps on the label that is already selected, or taps before the adapter and year filters
		// exist, do nothing.
		if (activity.adapter != null && ChannelsActivity.yearFilters != null && selectedView != v) {
			if (selectedView != null) 
				selectedView.setTextColor(activity.getResources().getColor(R.color.text_fliter_color));
			selectedView = (TextView) v;
			selectedView.setTextColor(Color.WHITE);
			
			// Each label's view id is its year index: 0 means all years, and index n maps to
			// yearFilters[n - 1].
			ChannelsActivity.yearIndex = selectedView.getId();
			// A filter name that is not a number leaves year at -1, the same value sent for index
			// 0.
			long year = -1;
			if (ChannelsActivity.yearIndex != 0) {
				try {
					FilterItem yf = ChannelsActivity.yearFilters[ChannelsActivity.yearIndex - 1];
					if (yf != null) 
						year = Integer.parseInt(yf.name);
				}
				catch (NumberFormatException e) {
				}
			}
			UserDataDb.addTaskWithParams(activity, 1, ChannelsActivity.channelType, 2L, year);
			
			// The adapter is cleared before the reload so old videos are not shown under the new
			// filter.
			activity.adapter.clear();
			ChannelsActivity.filterName = null;
			if (ChannelsActivity.yearIndex != 0) {
				FilterItem yf = ChannelsActivity.yearFilters[ChannelsActivity.yearIndex - 1];
				if (yf != null)
					ChannelsActivity.filterName = yf.name;
			}
			activity.reloadVideoList();
			activity.showVideoInfo(0);
		}
	}
}
