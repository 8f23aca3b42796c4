/*
 * One row of the search list. It inflates list_item into itself and keeps references to the child
 * views. VideoSearchAdapter can then fill a new or recycled row directly, with no lookups on each
 * bind. The adapter chooses which of these views to show or hide for each result.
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

class VideoSearchItemView extends FrameLayout {
	public ImageView coverImage;
	public TextView titleView;
	public TextView playTimeView;
	public TextView durationView;
	public View rateLayout;
	public RatingBar ratingBar;
	public TextView rateText;
	public ImageButton playIndicator;
	
	final VideoSearchActivity activity;

	public VideoSearchItemView(VideoSearchActivity activity, Context context) {
		super(context);
		this.activity = activity;
		
		LayoutInflater inflater = LayoutInflater.from(activity.getApplication());
		// Passing this as the root attaches the inflated layout as this frame's children.
		inflater.inflate(R.layout.list_item, this);
        
        // findViewById returns null for any id the layout lacks, and the cast then stores null in
        // that field.
        coverImage = (ImageView)findViewById(R.id.video_cover);
        titleView = (TextView)findViewById(R.id.video_title);
        rateLayout = findViewById(R.id.video_rate);
        ratingBar = (RatingBar)findViewById(R.id.video_ratingBar);
        rateText = (TextView)findViewById(R.id.video_rate_text);
        playTimeView = (TextView) findViewById(R.id.video_play_time);
        durationView = (TextView) findViewById(R.id.video_duration);
        playIndicator = (ImageButton) findViewById(R.id.play_indicator);
	}
}
