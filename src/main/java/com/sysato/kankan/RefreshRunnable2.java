package com.sysato.kankan;

/**
 * Wraps showRelatedVideos so it can be posted and run later.
 */
class RefreshRunnable2 implements Runnable {
	final VideoDetailActivity activity;
	RefreshRunnable2(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showRelatedVideos();
	}

}
