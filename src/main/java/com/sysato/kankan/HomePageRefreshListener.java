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
		// The section returns to loading (1). Without collections they are fetched again; with
		// them the current section's list is. The banner is fetched again when it has none.
		activity.currentSection.setState(1);
		if (activity.scrollAdapter.isEmpty()) {
			activity.updateCollections();
		} else {
			activity.reloadCurrentCollection();
		}
		activity.updateBanner();
	}
}
