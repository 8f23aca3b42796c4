/*
 * Each click moves the channel screen to the next of three modes: list, then grid, then gallery,
 * then back to list. Each step builds a new adapter from the current one and attaches it to that
 * mode's view. It then stores the style in AppPrefs, logs task 11 through UserDataDb, and runs a
 * Rotate3dAnimation on the view being left, with a ChannelsAnimationListener attached.
 */
package com.sysato.kankan;

import android.view.View;
import android.view.animation.Animation;

import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankanlite.R;

class ChannelDisplayModeClickListener implements View.OnClickListener {
	final ChannelsActivity activity;
	
	ChannelDisplayModeClickListener(ChannelsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The button is disabled while a switch is under way; nothing in this method enables it
		// again.
		activity.displayModeButton.setEnabled(false);
		Animation animation = null;
		// toggle display mode
		if (activity.adapter instanceof ChannelListAdapter) {
			activity.displayModeButton.setImageResource(R.drawable.display_mode_cover);
			
			// update user access
			UserDataDb.addTaskWithParam1(activity, 11, 1, 1);
			
			// change mode to cover mode
			activity.adapter = new ChannelGridAdapter(activity, activity.adapter);
			activity.videoGridView.setAdapter(activity.adapter);
			// Stored style values follow the mode entered: 1 for grid, 0 for gallery and 2 for
			// list.
			AppPrefs.setToplistStyle(activity, 1);
			
			animation = new Rotate3dAnimation(activity, false);
			animation.setAnimationListener(new ChannelsAnimationListener(activity, 
					false));
			// The animation plays on the view being left, here the list, not on the view that was
			// just filled.
			activity.videoListView.startAnimation(animation);
		} else if (activity.adapter instanceof ChannelGridAdapter) {
			activity.displayModeButton.setImageResource(R.drawable.display_mode_list);
			
			// update user access
			UserDataDb.addTaskWithParam1(activity, 11, 1, 0);
			
			// change mode to gallery mode
			activity.adapter = new ChannelsGalleryAdapter(activity, activity.adapter);
			activity.videoGallery.setAdapter(activity.adapter);
			AppPrefs.setToplistStyle(activity, 0);
			
			animation = new Rotate3dAnimation(activity, false);
			animation.setAnimationListener(new ChannelsAnimationListener(activity, 
					false));
			activity.videoGridView.startAnimation(animation);
		} else {
			activity.displayModeButton.setImageResource(R.drawable.display_mode_grid);
			
			// update user access
			UserDataDb.addTaskWithParam1(activity, 11, 1, 2);
			
			// change mode to list mode
			activity.adapter = new ChannelListAdapter(activity, activity.adapter);
			activity.videoListView.setAdapter(activity.adapter);
			AppPrefs.setToplistStyle(activity, 2);
			
			// The info bar is hidden only when entering list mode.
			activity.infoBar.setVisibility(View.GONE);
			
			animation = new Rotate3dAnimation(activity, false);
			animation.setAnimationListener(new ChannelsAnimationListener(activity, 
					false));
			activity.videoGallery.startAnimation(animation);
		}
	}
}
