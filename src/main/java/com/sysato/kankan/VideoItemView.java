/*
 * Row view for the channel video list. It inflates list_item into itself and keeps its children in
 * public fields that ChannelListAdapter fills. rateContainer holds the rating bar and rating text
 * and is swapped with playTime depending on the order type. playIndicator is the per-row button
 * that carries the row's video to the info listener.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysato.kankanlite.R;

class VideoItemView extends FrameLayout {
	public ImageView cover;
	public TextView title;
	public View rateContainer;
	public RatingBar ratingBar;
	public TextView rateText;
	public TextView playTime;
	public TextView duration;
	public ImageButton playIndicator;

    final ChannelsActivity activity;
    
	public VideoItemView(ChannelsActivity _activity, Context context) {
		super(context);
		
		activity = _activity;

		// The layout is inflated from the application context with this as root, so the lookups
		// below find its children.
		LayoutInflater.from(activity.getApplication()).inflate(R.layout.list_item, this);

		cover = (ImageView)findViewById(R.id.video_cover);
		title = (TextView)findViewById(R.id.video_title);
		rateContainer = findViewById(R.id.video_rate);
		ratingBar = (RatingBar)findViewById(R.id.video_ratingBar);
		rateText = (TextView)findViewById(R.id.video_rate_text);
		playTime = (TextView)findViewById(R.id.video_play_time);
		duration = (TextView)findViewById(R.id.video_duration);
		playIndicator = (ImageButton)findViewById(R.id.play_indicator);
	}
}
