/*
 * Chains the two halves of the display-mode flip. It switches on the activity's adapter type,
 * which has already been set to the new mode. When the first (non-reverse) half ends, the outgoing
 * view is hidden and the incoming one is shown. A reverse Rotate3dAnimation with a reverse
 * listener then starts on the incoming view. When that second half ends, the animation is cleared
 * and displayModeButton is enabled again.
 */
package com.sysato.kankan;

import android.view.View;
import android.view.animation.Animation;

class ChannelsAnimationListener implements Animation.AnimationListener {
	final ChannelsActivity activity;
	
	/**
	 * False for the first half of the flip, true for the second, closing half.
	 */
	boolean reverse;
	
	ChannelsAnimationListener(ChannelsActivity activity, boolean reverse) {
		this.activity = activity;
		this.reverse = reverse;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// List mode: the gallery (and its container, if one exists) is the view leaving and the
		// list is the view arriving.
		if (activity.adapter instanceof ChannelListAdapter) {
			if (reverse) {
				activity.videoListView.setAnimation(null);
				activity.displayModeButton.setEnabled(true);
			} else {
				if (activity.galleryContainer != null)
					activity.galleryContainer.setVisibility(View.GONE);
				activity.videoGallery.setVisibility(View.GONE);
				activity.videoGallery.setAnimation(null);
				activity.videoListView.setVisibility(View.VISIBLE);
				
				Animation rAnimation = new Rotate3dAnimation(activity, true);
				rAnimation.setAnimationListener(new ChannelsAnimationListener(activity, true));
				activity.videoListView.startAnimation(rAnimation);
			}
		} else if (activity.adapter instanceof ChannelGridAdapter) {
			if (reverse) {
				activity.videoGridView.setAnimation(null);
				activity.displayModeButton.setEnabled(true);
			} else {
				activity.videoListView.setVisibility(View.GONE);
				activity.videoListView.setAnimation(null);
				activity.videoGridView.setVisibility(View.VISIBLE);
				
				Animation rAnimation = new Rotate3dAnimation(activity, true);
				rAnimation.setAnimationListener(new ChannelsAnimationListener(activity, true));
				activity.videoGridView.startAnimation(rAnimation);
			}
		} else {
			if (reverse) {
				activity.videoGallery.setAnimation(null);
				activity.displayModeButton.setEnabled(true);
			} else {
				activity.videoGridView.setVisibility(View.GONE);
				activity.videoGridView.setAnimation(null);
				if (activity.galleryContainer != null)
					activity.galleryContainer.setVisibility(View.VISIBLE);
				activity.infoBar.setVisibility(View.GONE);
				activity.videoGallery.setVisibility(View.VISIBLE);
				
				Animation rAnimation = new Rotate3dAnimation(activity, true);
				rAnimation.setAnimationListener(new ChannelsAnimationListener(activity, true));
				activity.videoGallery.startAnimation(rAnimation);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
