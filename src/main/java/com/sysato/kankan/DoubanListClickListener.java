/*
 * Click handler on the detail screen that opens DoubanListActivity with the current video's id
 * under "video_id", then calls UserDataDb.addTask with code 20 and that same id.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysato.kankan.util.UserDataDb;

class DoubanListClickListener implements View.OnClickListener {
	final VideoDetailActivity activity;
	DoubanListClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DoubanListActivity.class);
		Bundle bundle1 = new Bundle();
		bundle1.putInt("video_id", activity.video.id);
		intent.putExtras(bundle1);
		activity.startActivity(intent);
		UserDataDb.addTask(activity, 20, activity.video.id);
	}
	
}
