/*
 * Handles taps on the channel screen's area filter row. It recolors the chosen entry and stores
 * its index in ChannelsActivity's static state. It then logs the choice through UserDataDb, sets
 * filterSource to the area name and reloads the list. selectedView, inherited from
 * AbstractFilterClickListener, tracks the highlighted entry between taps.
 */
package com.sysato.kankan;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sysato.kankan.service.types.FilterList;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankanlite.R;

class ChannelAreaFilterClickListener extends AbstractFilterClickListener {
	final ChannelsActivity activity;
	
	ChannelAreaFilterClickListener(ChannelsActivity activity) {
		super(activity);
		this.activity = activity;
	}
	
	@Override
	public void onClick(View button) {
		// Does nothing before the area filters are loaded or when the highlighted filter is
		// clicked again.
		if (activity.adapter == null || ChannelsActivity.areaFilters == null || selectedView == button)
			return;
		
		// The previous filter returns to the normal color and the new one turns white.
		if (selectedView != null)
			selectedView.setTextColor(activity.getResources().getColor(R.color.text_fliter_color));
		selectedView = (TextView) button;
		selectedView.setTextColor(Color.WHITE);
		
		// view id 0 means "all", otherwise it is the 1-based index into areaFilters
		ChannelsActivity.areaIndex = selectedView.getId();
		// -1 is logged when the "all" filter is chosen.
		long areaCode = -1;
		if (ChannelsActivity.areaIndex != 0) {
			// For example, view id 3 reads areaFilters[2]. A null entry leaves the logged code at
			// -1.
			FilterList.FilterItem areaItem = ChannelsActivity.areaFilters[ChannelsActivity.areaIndex - 1];
			if (areaItem != null)
				areaCode = areaItem.id;
		}
		// The tag listener makes the same call with 1L where this one passes 0L.
		UserDataDb.addTaskWithParams(activity, 1, 
				ChannelsActivity.channelType, 0L, areaCode);
		
		// The list and source are cleared before reloading, so results restart from the first page
		// under the new filter.
		activity.adapter.clear();
		// filterSource stays null when "all" is chosen or the entry is null.
		ChannelsActivity.filterSource = null;
		if (ChannelsActivity.areaIndex != 0) {
			FilterList.FilterItem areaItem = ChannelsActivity.areaFilters[ChannelsActivity.areaIndex - 1];
			if (areaItem != null)
				ChannelsActivity.filterSource = areaItem.name;
		}
		
		activity.reloadVideoList();
		// After the reload, the info panel is pointed at position 0.
		activity.showVideoInfo(0);
	}
}
