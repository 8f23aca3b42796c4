/*
 * Defers VideoDetailActivity.showRelatedVideos: each run calls it once on the held activity.
 */
package com.sysato.kankan;

/**
 * Wraps showRelatedVideos so it can be posted and run later.
 */
class ShowRelatedVideosRunnable implements Runnable {
	final VideoDetailActivity activity;
	ShowRelatedVideosRunnable(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showRelatedVideos();
	}

}
