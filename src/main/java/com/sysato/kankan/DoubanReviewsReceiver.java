/*
 * Listens for the review-fetch finish broadcast. Only when its extras report success does it post
 * message 1 to the activity's handler, so the adapter is refreshed there. Failures, missing extras
 * and other actions are ignored, leaving the list in its loading state.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class DoubanReviewsReceiver extends BroadcastReceiver {
	final DoubanListActivity activity;
	
	DoubanReviewsReceiver(DoubanListActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sysato.kankanlite.intent.action.get_douban_reviews_finish".equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				boolean success = extras.getBoolean("success", false);
				if (success) 
					activity.handler.sendEmptyMessage(1);
			}
		}
	}
}
