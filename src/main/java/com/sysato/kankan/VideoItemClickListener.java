/*
 * Switches the detail screen to the video stored as the clicked view's tag. If its info is cached,
 * the activity's video and people list are replaced and bound at once. Otherwise the item is kept
 * in videoCopy, a video-info task is started, and a cancelable progress dialog shows until
 * VideoDetailReceiver binds the reply for that id.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankan.util.PeopleCache;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankanlite.R;

class VideoItemClickListener implements View.OnClickListener {
	final VideoDetailActivity activity;

	VideoItemClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		VideoInfo item = (VideoInfo) v.getTag();
		VideoInfo video = ApiCacheManager.getCachedVideoInfo(item.id);
		if(video != null) {
			activity.video = video;
			activity.peopleList = PeopleCache.getPeopleList(activity.getApplicationContext(), activity.video);
			activity.bindVideoInfo();           
		} else {
			// videoCopy is set before the task starts so the receiver can match the reply's
			// video_id against it.
			activity.videoCopy = item;
			TaskFactory.newVideoInfoTask(activity, item.id);
			activity.showProgressDialog(R.string.get_video_info, true, activity.ratingCancelListener);
		}
	}
	
}
