/*
 * Listens to the home screen's banner pager. Only page selection does anything: it updates the
 * indicator dots and restarts the auto-scroll task on the activity's handler.
 */
package com.sysato.kankan;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final HomePageActivity activity;

	BannerPageChangeListener(HomePageActivity homepageactivity) {
		super();
		activity = homepageactivity;
	}

	public void onPageScrollStateChanged(int i) {
	}

	public void onPageScrolled(int i, float f, int j) {
	}

	//高亮当前页的指示点，并重新计时自动翻页
	public void onPageSelected(int i) {
		// Pager positions map to real banner slots. A negative result leaves the dots unchanged.
		int j = activity.bannerAdapter.getRealPosition(i);
		if (j >= 0)
			activity.highlightSpot(activity.spotLayout, j);
		// Any page change restarts the 5-second auto-scroll timer.
		activity.handler.removeCallbacks(activity.autoScrollTask);
		// Removing first keeps at most one pending task. Selecting pages at 0 s and 3 s leaves
		// only the run due at 8 s.
		activity.handler.postDelayed(activity.autoScrollTask, 5000L);
	}
}
