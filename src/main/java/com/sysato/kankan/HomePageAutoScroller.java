package com.sysato.kankan;

// 自动翻到下一页
class HomePageAutoScroller implements Runnable {
	final HomePageActivity activity;
	HomePageAutoScroller(HomePageActivity homepageactivity) {
		super();
		activity = homepageactivity;
	}

	public void run() {
		// The step is skipped while the banner has no items. The page listener schedules the next
		// run.
		if (!activity.bannerAdapter.isEmpty()) {
			activity.bannerPager.setCurrentItem(
					1 + activity.bannerPager.getCurrentItem(), true);
		}
	}
}
