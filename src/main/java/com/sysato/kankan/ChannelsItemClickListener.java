/*
 * Plays a tapped item. It stores the item as the adapter's selectedItem, starts playback, then
 * queues a UserDataDb task (type 5) with the video id. A null item or no adapter does nothing.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.AdapterView;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.UserDataDb;

class ChannelsItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelsActivity activity;
	
	ChannelsItemClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.adapter != null) {
			activity.adapter.selectedItem = (VideoInfo) activity.adapter.getItem(position);
			if (activity.adapter.selectedItem == null)
				return;
			
			activity.playVideo(activity.adapter.selectedItem);
			UserDataDb.addTaskWithParam1(activity, 5, 1L, activity.adapter.selectedItem.id);
		}
	}
	
}
