package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.VideoList;
import com.bravovio.task.LoadTask;

class VideoDetailTask extends LoadTask {
	private int videoId;

	public VideoDetailTask(Context context, int videoId) {
		super(context);
		this.videoId = videoId;
	}

	@Override
	public void doTask() {
		VideoList result = null;

		try {
			result = KankanApi.getInstance().getCategory(videoId);
			// Any non-null list is success, even an empty one. A null result and any exception
			// both end in a broadcast carrying null.
			if (result != null) {
				TaskFactory.sendCategoryBroadcast(context, taskId, videoId, result);
				return;
			}
		} catch (Exception ex) {
		}

		TaskFactory.sendCategoryBroadcast(context, taskId, videoId, null);
	}
}
