/*
 * Fetches full video info for one id and reports it through TaskFactory's video-info broadcast. A
 * null result or any exception sends a null payload instead.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.VideoInfo;
import com.bravovio.task.LoadTask;

class VideoInfoByIdTask extends LoadTask {
	private int videoId;

	public VideoInfoByIdTask(Context context, int videoId) {
		super(context);
		this.videoId = videoId;
	}

	@Override
	public void doTask() {
		VideoInfo result = null;
		try {
			result = KankanApi.getInstance().getVideoInfo(videoId);
			if (result != null) {
				TaskFactory.sendVideoInfoBroadcast(context, taskId, result);
				return;
			}
		} catch (Exception ex) {
		}

		TaskFactory.sendVideoInfoBroadcast(context, taskId, null);
	}
}
