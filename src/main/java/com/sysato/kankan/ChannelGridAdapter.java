/*
 * Fills grid cells for the channel video list, reusing VideoGridItemView instances. The inherited
 * state and count fields decide what each cell is. While a load is running or has failed, the cell
 * at position count is a footer. Otherwise getItem gives either the video or null. Each branch
 * sets every child visibility it uses, because a recycled cell may still show the previous cell's
 * title, rating, spinner or error.
 */
package com.sysato.kankan;

import android.view.View;
import android.view.ViewGroup;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

class ChannelGridAdapter extends VideoListAdapter {
	public ChannelGridAdapter(ChannelsActivity _activity) {
		super(_activity);
	}
	
	public ChannelGridAdapter(ChannelsActivity _activity, VideoListAdapter oldAdapter) {
		super(_activity, oldAdapter);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoGridItemView itemView;
		
		// A recycled view is cast straight to VideoGridItemView, since every branch here creates
		// that class.
		if (convertView == null) 
			itemView = new VideoGridItemView(activity, activity.getApplication());
		else
			itemView = (VideoGridItemView) convertView;
        
		// Footer cell: loading indicator or error with retry button
		if (state != 0 && position == count) {
			itemView.cover.setImageResource(R.drawable.default_cover);
			// State 2 shows the error footer with its retry button wired to the activity's
			// fallback listener; any other nonzero state shows the spinner.
			if (state == 2) {
				itemView.loadingView.setVisibility(View.GONE);
				itemView.errorView.setVisibility(View.VISIBLE);
		        itemView.retryButton.setOnClickListener(activity.fallbackClickListener);
			}
			else {
				itemView.loadingView.setVisibility(View.VISIBLE);
				itemView.errorView.setVisibility(View.GONE);
			}
			itemView.title.setVisibility(View.GONE);
	        itemView.ratingBar.setVisibility(View.GONE); 
		}
		else {
			VideoInfo video = (VideoInfo) getItem(position);

	    	// A null item outside the footer occurs when the list is idle and empty (count 0,
	    	// position 0), so the cell is blanked.
	    	if (video == null) {
	    		itemView.cover.setImageResource(R.drawable.default_cover);
	        	itemView.title.setVisibility(View.GONE);
	            itemView.ratingBar.setVisibility(View.GONE); 
	    		itemView.loadingView.setVisibility(View.GONE);
	    		itemView.errorView.setVisibility(View.GONE);
	    	}
	    	else {
	    		ImageTaskManager.loadImage(video.coverUrl, itemView.cover, R.drawable.default_cover);
	    		itemView.title.setVisibility(View.VISIBLE);
	    		itemView.title.setText(video.title);
	    		itemView.ratingBar.setVisibility(View.VISIBLE);
	    		itemView.ratingBar.setRating(video.rating);
				itemView.loadingView.setVisibility(View.GONE);
				itemView.errorView.setVisibility(View.GONE);
	    	}
		}

		return itemView;
	}
}
