/*
 * Retries a failed filter load. It puts the loading indicator back in place of the error, then
 * asks for the filters for the current static channelType.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankanlite.R;

class ChannelRetryClickListener implements View.OnClickListener {
	final ChannelsActivity activity;
	
	ChannelRetryClickListener(ChannelsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The loading view may not exist yet; in that case only the reload steps run.
		if (activity.filterLoadingView != null) {
			activity.filterLoadingView.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
			activity.filterLoadingView.findViewById(R.id.loading_error).setVisibility(View.GONE);
			activity.filterLoadingView.invalidate();
		}
		// Both the activity's own loader and ApiCacheManager.getFilters are called for the channel
		// type.
		activity.loadFilterData();
		ApiCacheManager.getFilters(activity, ChannelsActivity.channelType);
	}
}
