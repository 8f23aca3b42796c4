/*
 * Reacts to video-info and people-detail broadcasts for a loading activity. Either action
 * dismisses the loading indicator. Then, if a request is pending and the broadcast reports success
 * for the id parsed from pendingId, requestInfo is called again with that pending id.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.util.UriRouter;

class VideoInfoReceiver extends BroadcastReceiver {
	final BaseLoadingActivity detailActivity;
	
	VideoInfoReceiver(BaseLoadingActivity _detailActivity) {
		detailActivity = _detailActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sysato.kankanlite.intent.action.get_video_info".equals(action)) {
			detailActivity.dismissLoading();
			Bundle extras = intent.getExtras();
			// Ids are compared by parsing pendingId with UriRouter, so a broadcast for a different
			// video leaves the pending request waiting.
			if (detailActivity.pendingId != null && extras != null) {
				boolean result = extras.getBoolean("success", false);
				if (result) {
					int videoId = extras.getInt("video_id", -1);
					if (videoId == UriRouter.getVideoIdFromUriString(detailActivity.pendingId))
						detailActivity.requestInfo(detailActivity.pendingId);
				}
			}
		}
		else if (action.equals("com.sysato.kankanlite.intent.action.get_detail_people")) {
			// The people branch mirrors the video branch but compares people_id against the people
			// id parsed from pendingId.
			detailActivity.dismissLoading();
			Bundle extras = intent.getExtras();
			if (detailActivity.pendingId != null && extras != null) {
				boolean result = extras.getBoolean("success", false);
				if (result) {
					int peopleId = extras.getInt("people_id", -1);
					if (peopleId == UriRouter.getPeopleIdFromUriString(detailActivity.pendingId))
						detailActivity.requestInfo(detailActivity.pendingId);
				}
			}
		}
	}
}
