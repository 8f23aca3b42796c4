/*
 * Opens an external link for the activity's current video by building a URL from videoInfo.id and
 * starting an ACTION_VIEW intent. When no app can handle it, the exception is caught and the click
 * has no effect.
 */
package com.sysato.kankan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DoubanLinkClickListener implements View.OnClickListener {
	final DoubanListActivity activity;
	
	DoubanLinkClickListener(DoubanListActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			Uri uri = Uri.parse("http://api.example/videos/doubanClick/" + Long.toString(activity.videoInfo.id));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
