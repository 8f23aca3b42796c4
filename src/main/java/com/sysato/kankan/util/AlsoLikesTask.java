/*
 * Fetches the related videos for one video and broadcasts the outcome on the get_also_likes_finish
 * action. On success the list is written onto the passed VideoInfo, so receivers read it from that
 * shared object, not from the broadcast extras.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoList;
import com.bravovio.task.LoadTask;

import java.io.IOException;

public class AlsoLikesTask extends LoadTask {
	private VideoInfo video;

	public AlsoLikesTask(Context context, VideoInfo video) {
		super(context);
		this.video = video;
	}

	@Override
	public void doTask() {
		VideoList result = null;

		// A service or I/O failure leaves result null. The broadcast is still sent, with success
		// false and no video_id.
		try {
			result = KankanApi.getInstance().getAlsoLikes(video.id);

		} catch (ServiceException ex) {
		} catch (IOException ex) {
		}

		Intent intent = new Intent(
				"com.sysato.kankanlite.intent.action.get_also_likes_finish");
		Bundle extras = new Bundle();
		extras.putInt("task_id", taskId);
		extras.putBoolean("success", (result != null) ? true : false);

		if (result != null) {
			video.relatedVideos = result.videos;
			extras.putInt("video_id", video.id);
		}

		intent.putExtras(extras);
		context.sendBroadcast(intent);
	}

}
