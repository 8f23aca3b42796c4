/*
 * Gallery adapter that builds each cell from a recycled or new GalleryItemView. Data rows show
 * their cover through ImageTaskManager, and an extra trailing row shows loading or error.
 */
package com.sysato.kankan;

import android.view.View;
import android.view.ViewGroup;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

class ChannelsGalleryAdapter extends VideoListAdapter {
	
	public ChannelsGalleryAdapter(ChannelsActivity activity) {
		super(activity);
	}

	public ChannelsGalleryAdapter(ChannelsActivity activity, VideoListAdapter adapter) {
		super(activity, adapter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryItemView itemView;		
		// Reused views keep their previous visibility, so every branch below sets both loadingView
		// and errorView.
		if (convertView == null) {
			itemView = new GalleryItemView(activity, activity.getApplication());
		} else {
			itemView = (GalleryItemView) convertView;
		}

		// the extra last item shows the loading or error state
		if (state != 0 && position == this.count) {
			itemView.cover.setImageResource(R.drawable.default_cover);
			// State 2 shows the error panel, and its retry button calls the activity's fallback
			// listener. Any other non-zero state shows the loading spinner.
			if (state == 2) {
				itemView.loadingView.setVisibility(View.GONE);
				itemView.errorView.setVisibility(View.VISIBLE);
				itemView.retryButton.setOnClickListener(activity.fallbackClickListener);
			} else {
				itemView.loadingView.setVisibility(View.VISIBLE);
				itemView.errorView.setVisibility(View.GONE);
			}
		} else {
			VideoInfo info = (VideoInfo) getItem(position);
			// A null item gets the default cover and no overlay.
			if (info == null) {
				itemView.cover.setImageResource(R.drawable.default_cover);
				itemView.loadingView.setVisibility(View.GONE);
				itemView.errorView.setVisibility(View.GONE);
			} else {
				ImageTaskManager.display(info.coverUrl, activity.coverCallback, itemView.cover, R.drawable.default_cover);
				itemView.loadingView.setVisibility(View.GONE);
				itemView.errorView.setVisibility(View.GONE);
			}
		}	
		
		return itemView;
	}
}
