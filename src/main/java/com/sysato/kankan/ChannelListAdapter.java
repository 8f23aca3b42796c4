/*
 * Builds list rows for the channel video list from three inflated layouts and VideoItemView. While
 * state is nonzero, the row at position count is a loading or error footer. A null item otherwise
 * gives the empty-list text row. Video rows show either a play count or a rating, chosen by the
 * static order type. They also show an episode line, which for recently added variety titles names
 * the newest episode.
 */
package com.sysato.kankan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sysato.kankan.service.types.EpisodeInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

class ChannelListAdapter extends VideoListAdapter {
	public ChannelListAdapter(ChannelsActivity _activity) {
		super(_activity);
	}
	
	public ChannelListAdapter(ChannelsActivity _activity, VideoListAdapter oldAdapter) {
		super(_activity, oldAdapter);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (state != 0 && position == count) {
			// A recycled footer is returned unchanged: getItemViewType reports the state itself
			// for this row, so the list only hands back a view of the same layout, and that layout
			// needs no rebinding.
			if (convertView == null) {
				if (state == 2) {
					convertView = LayoutInflater.from(activity.getApplication()).inflate(R.layout.list_item_error, parent, false);
					
					Button tryButton = (Button) (convertView.findViewById(R.id.loading_error_btn));
	                tryButton.setOnClickListener(activity.fallbackClickListener);
				}
				else
					convertView = LayoutInflater.from(activity.getApplication()).inflate(R.layout.list_item_loading, parent, false);
			}
		}
		else {
			VideoInfo video = (VideoInfo) getItem(position);

	    	if (video == null) {
	    		// The empty-list row has fixed text, so a recycled one is returned as is.
	    		if (convertView == null) {
					TextView view = (TextView) LayoutInflater.from(activity.getApplication()).inflate(R.layout.list_text_item, parent, false);
					view.setText(R.string.no_video_list);

					convertView = view;
	    		}
	    	}
	    	else {
	    		VideoItemView itemView;
	    		
	    		if (convertView == null) 
	    			convertView = itemView = new VideoItemView(activity, activity.getApplication());
	    		else
	    			itemView = (VideoItemView) convertView;
	    		
	    		ImageTaskManager.loadImage(video.coverUrl, itemView.cover, R.drawable.default_cover);
	    		itemView.title.setText(video.title);
	    		
	    		// Top-play order swaps the rating block for a formatted play count. Both
	    		// visibilities are set on every pass because rows are reused.
	    		if (ChannelsActivity.orderType == ChannelsActivity.ORDER_TOP_PLAY) {
	    			itemView.rateContainer.setVisibility(View.GONE);
					itemView.playTime.setVisibility(View.VISIBLE);
	    			itemView.playTime.setText(activity.getResources().getString(R.string.play_time, video.playCount));
	    		}
	    		else {
		    		itemView.rateContainer.setVisibility(View.VISIBLE);
		    		VideoUtils.setRatingText(itemView.ratingBar, itemView.rateText, video.rating);
		    		itemView.playTime.setVisibility(View.GONE);
	    		}

	    		EpisodeInfo[] eps;
	    		// The assignment to eps inside the condition only runs after the channel and order
	    		// checks pass. The title of eps[0] then fills the update_to string; any other case
	    		// falls back to the formatted episode count.
	    		if (ChannelsActivity.channelType == ChannelsActivity.CHANNELS_VARIETY && ChannelsActivity.orderType == ChannelsActivity.ORDER_RECENT_ADD &&
	    			(eps = video.episodes) != null && eps.length > 0)
	    		{
	    			itemView.duration.setText(activity.getResources().getString(R.string.update_to, eps[0].title));
	    		}
				else 
					itemView.duration.setText(VideoUtils.formatEpisodeCount(activity, video));
	    		
	    		// The play button carries its video as the tag for the shared info listener. It is
	    		// made unfocusable so that the row itself still takes focus and item clicks.
	    		itemView.playIndicator.setTag(video);
				itemView.playIndicator.setOnClickListener(activity.infoClickListener);
				itemView.playIndicator.setFocusable(false);
	    	}
		}

		return convertView;
	}
}
