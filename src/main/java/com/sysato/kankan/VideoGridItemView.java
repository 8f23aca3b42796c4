/*
 * Grid cell for the channel video grid. It inflates video_grid_item into itself and caches its
 * children for ChannelGridAdapter. It also measures itself so the cell keeps a fixed shape when
 * the parent leaves one side open.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysato.kankanlite.R;

class VideoGridItemView extends FrameLayout {
	public ImageView cover;
	public TextView title;
	public RatingBar ratingBar;
	public View loadingView, errorView;
	public Button retryButton;

    final ChannelsActivity activity;
    
	public VideoGridItemView(ChannelsActivity _activity, Context context) {
		super(context);
		
		activity = _activity;

		LayoutInflater.from(activity.getApplication()).inflate(R.layout.video_grid_item, this);

		cover = (ImageView)findViewById(R.id.video_cover);
		title = (TextView)findViewById(R.id.video_title);
		ratingBar = (RatingBar)findViewById(R.id.video_ratingBar);
		loadingView = findViewById(R.id.loading_view);
		errorView = findViewById(R.id.loading_error);
		retryButton = (Button)findViewById(R.id.loading_error_btn);
	}

	// Keeps a 5:6 width to height ratio when one dimension is unspecified
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width, height;
		// With no constraint on either side, the cell takes a fixed 200 by 240.
		if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
			width = 200;
			height = 240;
		}
		else if (widthMode == MeasureSpec.UNSPECIFIED) {
			// With the height given, the width is five sixths of it: a height of 300 gives a width
			// of 250.
			width = heightSize * 5 / 6;
        	height = heightSize;
		}
		else if (heightMode == MeasureSpec.UNSPECIFIED){
			width = widthSize;
        	// With the width given, as in a grid column, the height is six fifths of it: 250 gives
        	// 300. Integer division truncates, so 101 gives 121.
        	height = widthSize * 6 / 5;
		}
		else {
			// When both sides are constrained, the given sizes are used and the ratio is not
			// enforced.
			width = widthSize;
			height = heightSize;
		}

        // Both sizes are passed as EXACTLY so the FrameLayout children measure against the chosen
        // cell size.
        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		super.onMeasure(width, height);
	}
}
