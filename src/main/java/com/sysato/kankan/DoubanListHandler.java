/*
 * Runs on the handler's thread: message 1, which DoubanReviewsReceiver sends on success, passes
 * the activity's loaded review array to its adapter. Other codes are ignored.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;

class DoubanListHandler extends Handler {
	final DoubanListActivity activity;
	
	DoubanListHandler(DoubanListActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.reviewAdapter.setItems(activity.videoInfo.reviews);
			break;
		}
	}
}
