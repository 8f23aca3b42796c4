/*
 * Shared list state for the channel list and grid adapters: the loaded videos, the load state and
 * the paging fields, along with the footer and view-type rules both subclasses use. Subclasses
 * supply getView. The second constructor copies the state from an old adapter, so switching
 * between list and grid keeps the loaded data.
 */
package com.sysato.kankan;

import android.widget.BaseAdapter;

import com.sysato.kankan.service.types.VideoInfo;

import java.util.ArrayList;

abstract class VideoListAdapter extends BaseAdapter {
	final ChannelsActivity activity;
	
	// 0 = idle, 1 = loading, 2 = loading error
	int state;

	ArrayList<VideoInfo> items;
	/**
	 * count is the number of loaded items. total holds the reported total, and -1 means
	 * unknown.
	 */
	int count, total, pageNo;
	boolean loading;
	int mode;
	VideoInfo selectedItem;
	int lastPosition;

	public VideoListAdapter(ChannelsActivity _activity) {
		activity = _activity;

		state = 0;
		// A new adapter starts on the activity's static videoList.
		items = ChannelsActivity.videoList;
		count = 0;
		total = -1;
		pageNo = 0;
		loading = false;
		mode = 0;
		selectedItem = null;
		lastPosition = -1;
	}
	
	public VideoListAdapter(ChannelsActivity _activity, VideoListAdapter oldAdapter) {
		activity = _activity;

		state = oldAdapter.state;
		items = oldAdapter.items;
		count = oldAdapter.count;
		total = oldAdapter.total;
		pageNo = oldAdapter.pageNo;
		loading = oldAdapter.loading;
		mode = oldAdapter.mode;
		selectedItem = oldAdapter.selectedItem;
		// lastPosition is reset rather than copied from the old adapter.
		lastPosition = -1;
	}
    
	public void setState(int _state) {
    	if (state != _state) {
    		state = _state;
    		notifyDataSetChanged();
    	}
    }

	/**
	 * A negative total means the data is still loading: count becomes 0 and state 1, so a single
	 * spinner footer shows. Otherwise the given list replaces items, and its size becomes count.
	 */
	public void setData(ArrayList<VideoInfo> videos, int videoTotal) {
		if (videoTotal < 0) {
			count = 0;
			items = ChannelsActivity.videoList;
			total = -1;
			state = 1;
		}
		else {
			items = videos;
			count = videos.size();
			total = videoTotal;
			state = 0;
		}
    	
    	lastPosition = -1;
    	
		notifyDataSetChanged();
	}
	
	public boolean hasMore() {
		// For example, 20 loaded of 57 gives true. After clear, total is -1, so this is false.
		return (count < total);
	}
	
	public void clear() {
		items = ChannelsActivity.videoList;
		count = 0;
		total = -1;
		state = 0;
		notifyDataSetChanged();
	}
	
    // One extra row for the footer (loading, error or empty list)
    @Override
    public int getCount() {
    	// For example, 20 idle items give 20 rows, 20 items while loading give 21, and 0 idle
    	// items give 1 row for the empty-list message.
    	return (state == 0 && count != 0) ? count : count + 1;
    }

    @Override
    public Object getItem(int position) {
    	return (position >= 0 && position < count) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
    	// Type 3 is the empty-list row, types 1 and 2 are the loading and error footers and equal
    	// the state, and 0 is a video row, so getViewTypeCount must cover the values 0 to 3.
    	if (count == 0 && state == 0)
    		return 3;
    	
    	if (state != 0 && position == count)
    		return state;
    	else
			return 0;
    }
    
    @Override
    public int getViewTypeCount() {
    	return 4;
    }
}
