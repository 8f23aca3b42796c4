package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.HomePage;
import com.bravovio.analytics.EventTracker;

// 海报点击
class HomePagePosterClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	HomePagePosterClickListener(HomePageActivity homepageactivity) {
		super();
		activity = homepageactivity;
	}

	public void onClick(View view) {
		// Clicks are ignored while the banner has no items or when the view has no item tag. Each
		// accepted click logs a poster event.
		if (!activity.bannerAdapter.isEmpty()) {
			HomePage.HomePageItem homepageitem = (HomePage.HomePageItem) view.getTag();
			if (homepageitem != null) {
				EventTracker.onEvent("poster");
				activity.startInfoRequest(homepageitem.infoUrl);
			}
		}
	}
}
