package com.sysato.kankan;

import android.view.View;

class HomePageRefreshListener implements View.OnClickListener {
	final HomePageActivity activity;

	HomePageRefreshListener(HomePageActivity homepageactivity) {
		super();
		activity = homepageactivity;
	}

	public void onClick(View view) {
		if (activity.currentSection == null) {
			return;
		}
		// The section returns to loading (1). With scroll data the orientation is updated; without
		// it the banner is replayed.
		activity.currentSection.setState(1);
		if (activity.scrollAdapter.hasData()) {
			activity.updateOrientation();
		} else {
			activity.playCurrentBanner();
		}
		activity.updateMySysatoBadge();
	}
}
