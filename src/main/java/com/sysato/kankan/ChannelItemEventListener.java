/*
 * Keeps the info bar and the adapter's selection in step with gallery focus. It also asks for more
 * data when the last item gains focus.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.view.GalleryView;
import com.sysato.kankan.view.OnGallerySelectListener;

class ChannelItemEventListener implements OnGallerySelectListener {
	final ChannelsActivity activity;
	
	ChannelItemEventListener(ChannelsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onNothingSelected(GalleryView<?> parent) {
		activity.infoBar.setVisibility(View.GONE);
		if (activity.adapter != null) {
			activity.adapter.selectedItem = null;
		}
	}

	@Override
	public void onItemSelected(GalleryView<?> parent, View view, int position,
			long id) {
		activity.showVideoInfo(position);
		
		// A refresh is requested only when the last item is selected and the adapter reports more.
		// For example, with 20 items this happens at position 19.
		if (activity.adapter.hasMore() && position == activity.adapter.getCount() - 1) {
			// refresh data if possible
			activity.refreshCache();
		}
	}
}
