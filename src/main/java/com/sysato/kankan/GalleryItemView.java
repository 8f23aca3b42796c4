/*
 * Gallery cell view that inflates video_gallery_item into itself and keeps references to the
 * cover, the loading overlay, the error overlay and its retry button for the adapter to update.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sysato.kankan.view.ShaddowView;
import com.sysato.kankanlite.R;

class GalleryItemView extends FrameLayout {
	final ChannelsActivity activity;
	
	ShaddowView cover;
	View loadingView;
	View errorView;
	Button retryButton;
	
	public GalleryItemView(ChannelsActivity activity, Context context) {
		super(context);
		this.activity = activity;
		// Inflates with the application context rather than the activity.
		LayoutInflater inflater = LayoutInflater.from(activity.getApplication());
		inflater.inflate(R.layout.video_gallery_item, this);
		cover = (ShaddowView) findViewById(R.id.video_cover);
		loadingView = findViewById(R.id.loading_view);
		errorView = findViewById(R.id.loading_error);
		retryButton = (Button) findViewById(R.id.loading_error_btn);
	}
}
