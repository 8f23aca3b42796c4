/*
 * Turns cache-result broadcasts into actions on the channel screen. A video-cache result is used
 * only when its request parameters match the activity's current static selection. A filter-cache
 * result is used only when its channel type matches. Both become numbered messages on the
 * activity's handler. A video-info result acts on the item the adapter still has selected, using
 * the adapter's lastPosition to choose play, detail or favorite.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.VideoDao;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;

class ChannelCacheReceiver extends BroadcastReceiver {
	final ChannelsActivity activity;
	
	ChannelCacheReceiver(ChannelsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
		if ("com.sysato.kankanlite.intent.action.get_video_cache".equals(action)) {
    		Bundle bundle = intent.getExtras();
    		if (bundle != null) {
    			int type = bundle.getInt("type", -1);
    			int order = bundle.getInt("order", -1);
    			int tag = bundle.getInt("tag", -1);
    			String filterName = bundle.getString("year");
	    		String filterSource = bundle.getString("area");
	    		// All five values must equal the current selection, so a result for an earlier
	    		// channel, order or filter is dropped. Name and source match when both are null or
	    		// when they are equal. Missing int extras default to -1, so a broadcast without
	    		// "type" matches only if channelType is also -1.
	    		if (type == ChannelsActivity.channelType
	    				&& order == ChannelsActivity.orderType && tag == ChannelsActivity.filterId
	    				&& ((ChannelsActivity.filterName == null && filterName == null)
	    						|| (ChannelsActivity.filterName != null && ChannelsActivity.filterName.equals(filterName)))
	    				&& ((ChannelsActivity.filterSource == null && filterSource == null)
	    						|| (ChannelsActivity.filterSource != null && ChannelsActivity.filterSource.equals(filterSource)))) {
	    			// A missing "success" extra counts as a failure, so message 2 is sent.
	    			boolean ok = bundle.getBoolean("success", false);
					if (ok) {
						activity.handler.sendEmptyMessage(1);
					} else {
						activity.handler.sendEmptyMessage(2);
					}
	    		}
    		}
    	} else if ("com.sysato.kankanlite.intent.action.get_filter_cache".equals(action)) {
    		Bundle bundle = intent.getExtras();
    		if (bundle != null) {
    			int type = bundle.getInt("type", -1);
	    		if (type == ChannelsActivity.channelType) {
					boolean ok = bundle.getBoolean("success", false);
					if (ok) {
						// Filter results use their own pair of messages: 3 for success and 4 for
						// failure.
						activity.handler.sendEmptyMessage(3);
					} else {
						activity.handler.sendEmptyMessage(4);
					}
	    		}
    		}
    	} else if ("com.sysato.kankanlite.intent.action.get_video_info".equals(action)) {
    		Bundle bundle = intent.getExtras();
    		if (bundle != null) {
    			int id = bundle.getInt("video_id", -1);
    			// The reply is used only if it is for the item still selected. A reply for another
    			// id, or one arriving with no selection, leaves the loading indicator showing and
    			// does nothing.
    			if (activity.adapter != null && activity.adapter.selectedItem != null
    					&& id == activity.adapter.selectedItem.id) {
    				activity.dismissLoading();
    				// The broadcast carries only the id, so the info is read back from
    				// ApiCacheManager's cache. If the cache has nothing, the loading indicator is
    				// dismissed and no action follows.
    				VideoInfo info = ApiCacheManager.getCachedVideoInfo(id);
    				if (info != null) {
    					// lastPosition picks the action: 1 plays, 2 opens the detail and 3 saves a
    					// favorite and shows a toast. Any other value does nothing.
    					if (activity.adapter.lastPosition == 1) {
	    					VideoUtils.startPlayer(activity, info);
	    				} else if (activity.adapter.lastPosition == 2) {
	    					VideoUtils.openVideoDetail(activity, info);
	    				} else if (activity.adapter.lastPosition == 3) {
	    					// add to favorites
	    					VideoDao.saveVideoInfo(activity, info, true);
	    					Toast.makeText(activity, R.string.favorite_add_one, Toast.LENGTH_SHORT).show();
	    				}
    				}
    			}
    		}
    	}
	}
}
