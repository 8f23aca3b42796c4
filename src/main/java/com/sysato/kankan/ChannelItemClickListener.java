/*
 * Handles a tap on a channel item. It records the tapped video as the adapter's selected item,
 * asks the activity to play it, and logs task 5 with the video's id. ChannelCacheReceiver later
 * matches returned video info against that selected id.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankan.view.GalleryView;
import com.sysato.kankan.view.OnGalleryClickListener;

class ChannelItemClickListener implements OnGalleryClickListener {
	final ChannelsActivity activity;
	
	ChannelItemClickListener(ChannelsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(GalleryView<?> parent, View view, int position, long id) {
		if (activity.adapter != null) {
			// The selection is stored before playVideo runs, so a later video-info broadcast can
			// match its id. If getItem gives null, the selection is cleared and nothing else
			// happens.
			activity.adapter.selectedItem = (VideoInfo) activity.adapter.getItem(position);
			if (activity.adapter.selectedItem != null) {
				// start player activity
				activity.playVideo(activity.adapter.selectedItem);
				
				// update user access
				UserDataDb.addTaskWithParam1(activity, 5, 0, 
						activity.adapter.selectedItem.id);
			}
		}
	}
}
