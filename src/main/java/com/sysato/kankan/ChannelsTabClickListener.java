/*
 * Handles the channel tabs and sort-order buttons. Both states live in static fields on
 * ChannelsActivity, which keep the value and the highlighted button for every instance. A channel
 * tab acts only when it differs from the current channel: it moves the highlight, drops the cached
 * filterPopup, resets and reloads filter data, and reloads the list. An order button acts likewise
 * and first queues a UserDataDb task of type 2. The selectedChannelButton and selectedOrderButton
 * fields must be non-null before the first click.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankanlite.R;

class ChannelsTabClickListener implements View.OnClickListener {
	final ChannelsActivity activity;
	
	ChannelsTabClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.movie:
			if (ChannelsActivity.channelType != ChannelsActivity.CHANNELS_MOVIE) {
				ChannelsActivity.channelType = ChannelsActivity.CHANNELS_MOVIE;
				ChannelsActivity.selectedChannelButton.setSelected(false);
				ChannelsActivity.selectedChannelButton = activity.movieButton;
				ChannelsActivity.selectedChannelButton.setSelected(true);
				// Clearing the popup makes the filters be rebuilt for the new channel.
				activity.filterPopup = null;
				activity.resetFilterState();
				activity.loadFilterData();
				activity.reloadVideoList();
			}
			break; 
		case R.id.tv:
			if (ChannelsActivity.channelType != ChannelsActivity.CHANNELS_TV) {
				ChannelsActivity.channelType = ChannelsActivity.CHANNELS_TV;
				ChannelsActivity.selectedChannelButton.setSelected(false);
				ChannelsActivity.selectedChannelButton = activity.tvButton;
				ChannelsActivity.selectedChannelButton.setSelected(true);
				activity.filterPopup = null;
				activity.resetFilterState();
				activity.loadFilterData();
				activity.reloadVideoList();
			}
			break;
		case R.id.cartoon:
			if (ChannelsActivity.channelType != ChannelsActivity.CHANNELS_CARTOON) {
				ChannelsActivity.channelType = ChannelsActivity.CHANNELS_CARTOON;
				ChannelsActivity.selectedChannelButton.setSelected(false);
				ChannelsActivity.selectedChannelButton = activity.cartoonButton;
				ChannelsActivity.selectedChannelButton.setSelected(true);
				activity.filterPopup = null;
				activity.resetFilterState();
				activity.loadFilterData();
				activity.reloadVideoList();
			}
			break;
		case R.id.variety:
			if (ChannelsActivity.channelType != ChannelsActivity.CHANNELS_VARIETY) {
				ChannelsActivity.channelType = ChannelsActivity.CHANNELS_VARIETY;
				ChannelsActivity.selectedChannelButton.setSelected(false);
				ChannelsActivity.selectedChannelButton = activity.varietyButton;
				ChannelsActivity.selectedChannelButton.setSelected(true);
				activity.filterPopup = null;
				activity.resetFilterState();
				activity.loadFilterData();
				activity.reloadVideoList();
			}
			break;
		case R.id.sport:
			if (ChannelsActivity.channelType != ChannelsActivity.CHANNELS_SPORT) {
				ChannelsActivity.channelType = ChannelsActivity.CHANNELS_SPORT;
				ChannelsActivity.selectedChannelButton.setSelected(false);
				ChannelsActivity.selectedChannelButton = activity.sportButton;
				ChannelsActivity.selectedChannelButton.setSelected(true);
				activity.filterPopup = null;
				activity.resetFilterState();
				activity.loadFilterData();
				activity.reloadVideoList();
			}
			break;
		case R.id.default_order:
			// -1 is the default order.
			if (ChannelsActivity.orderType != -1) {
				// Type 2 task carrying the current channel. The value is 0 for default and
				// top-play, 1 for top-rate and 2 for recent-add.
				UserDataDb.addTaskWithParam1(activity, 2, ChannelsActivity.channelType, 0L);
				ChannelsActivity.orderType = -1;
				ChannelsActivity.selectedOrderButton.setSelected(false);
				ChannelsActivity.selectedOrderButton = activity.defaultOrderButton;
				ChannelsActivity.selectedOrderButton.setSelected(true);
				activity.reloadVideoList();
			}
			break;
		case R.id.top_play:
			if (ChannelsActivity.orderType != ChannelsActivity.ORDER_TOP_PLAY) {
				UserDataDb.addTaskWithParam1(activity, 2, ChannelsActivity.channelType, 0L);
				ChannelsActivity.orderType = ChannelsActivity.ORDER_TOP_PLAY;
				ChannelsActivity.selectedOrderButton.setSelected(false);
				ChannelsActivity.selectedOrderButton = activity.topPlayButton;
				ChannelsActivity.selectedOrderButton.setSelected(true);
				activity.reloadVideoList();
			}
			break;
		case R.id.top_rate:
			if (ChannelsActivity.orderType != ChannelsActivity.ORDER_TOP_RATE) {
				UserDataDb.addTaskWithParam1(activity, 2, ChannelsActivity.channelType, 1L);
				ChannelsActivity.orderType = ChannelsActivity.ORDER_TOP_RATE;
				ChannelsActivity.selectedOrderButton.setSelected(false);
				ChannelsActivity.selectedOrderButton = activity.topRateButton;
				ChannelsActivity.selectedOrderButton.setSelected(true);
				activity.reloadVideoList();
			}
			break;
		case R.id.recent_add:
			if (ChannelsActivity.orderType != ChannelsActivity.ORDER_RECENT_ADD) {
				UserDataDb.addTaskWithParam1(activity, 2, ChannelsActivity.channelType, 2L);
				ChannelsActivity.orderType = ChannelsActivity.ORDER_RECENT_ADD;
				ChannelsActivity.selectedOrderButton.setSelected(false);
				ChannelsActivity.selectedOrderButton = activity.recentAddButton;
				ChannelsActivity.selectedOrderButton.setSelected(true);
				activity.reloadVideoList();
			}
			break;
		default:
			break;
		}
		// Runs after every click, including repeated or unknown ids, so the saved category and
		// order always match the static fields.
		AppPrefs.setLastToplistCategory(activity, ChannelsActivity.channelType);
		AppPrefs.setLastToplistType(activity, ChannelsActivity.orderType);
	}
}
