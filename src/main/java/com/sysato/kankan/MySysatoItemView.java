/*
 * Holds the child views of one row in MySysatoActivity's lists. The constructor inflates
 * R.layout.list_item into this frame and caches its children in public fields, so adapters can
 * fill a row without repeated findViewById lookups. The layout must contain every id looked up
 * here; otherwise the field stays null.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankanlite.R;

/**
 * Row view shared by the play record, favorite and download lists. Each adapter sets the
 * visibility of the parts it uses, such as rate, videoStatus and downloadStatus.
 */
class MySysatoItemView extends FrameLayout {

	/**
	 * The owning activity. Its application context, not the constructor's context, is what
	 * inflates the layout.
	 */
	final MySysatoActivity activity;
	public ImageView cover;
	public ImageView videoStatus;
	public ImageView downloadStatus;
	public TextView title;
	/**
	 * rate is kept as a plain View, so adapters can change its visibility or other general view
	 * properties without casting it.
	 */
	public View rate;
	public TextView playTime;
	public TextView duration;
	public ImageButton playIndicator;

	public MySysatoItemView(MySysatoActivity mySysatoActivity, Context context) {
		super(context);

		activity = mySysatoActivity;

		// Inflated into this view, so the lookups below search the list_item layout.
		LayoutInflater.from(activity.getApplication()).inflate(
				R.layout.list_item, this);

		videoStatus = (ImageView)findViewById(R.id.video_status);
		downloadStatus = (ImageView)findViewById(R.id.download_status);
        cover = (ImageView) findViewById(R.id.video_cover);
        title = (TextView) findViewById(R.id.video_title);
        rate = findViewById(R.id.video_rate);
        playTime = (TextView) findViewById(R.id.video_play_time);
        duration = (TextView) findViewById(R.id.video_duration);
        playIndicator = (ImageButton) findViewById(R.id.play_indicator);
	}
}
