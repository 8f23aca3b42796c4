/*
 * Does the background work for PlayDataCache.getPlayDataAsync. It fetches one episode's play data,
 * caches it when it has entries, and sends get_site_finish with the task id and a success flag.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.types.AlbumInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.bravovio.task.LoadTask;

public class SiteTask extends LoadTask {
	private VideoInfo video;
	private Context context;
	private int episode;
	private boolean forDownload;

	public SiteTask(Context context, VideoInfo video, int episode, boolean forDownload) {
		// The context is kept in this class's own field rather than passed to the superclass
		// constructor.
		this.context = context;
		this.video = video;
		this.episode = episode;
		this.forDownload = forDownload;
	}

	@Override
	public void doTask() {
		AlbumInfo result = PlayDataCache.fetchPlayData(context, video, episode, forDownload);
		boolean success = (result != null && result.entries != null && result.entries.length > 0);
		if (success) {
			PlayDataCache.putCache(result, video.id, episode);
		}

		Intent intent = new Intent(
				"com.sysato.kankanlite.intent.action.get_site_finish");
		Bundle extras = new Bundle();
		extras.putInt("task_id", taskId);
		extras.putBoolean("success", success);
		// The ids are added and the video is cached whenever data came back, even when it had no
		// entries and success is false.
		if (result != null) {
			ApiCacheManager.cacheVideoInfo(video);
			extras.putInt("video_id", video.id);
			extras.putInt("episode_id", episode);
		}

		intent.putExtras(extras);
		context.sendBroadcast(intent);
	}

}
