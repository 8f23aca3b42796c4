/*
 * Loads one page of videos for a filter of type, order, tag, area and year, and records the result
 * in ApiCacheManager. It then sends get_video_cache, echoing the filter so receivers can find the
 * matching cache entry.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.types.ApiVideoResult;
import com.bravovio.task.LoadTask;

public class VideoCacheTask extends LoadTask {
	
	private int type;

	private int order;

	private int tag;

	private String area, year;
	
	private int page;

	public VideoCacheTask(Context context, int type, int order, int tag,
			String area, String year, int page) {
		super(context);
		this.type = type;
		this.order = order;
		this.tag = tag;
		this.area = area;
		this.year = year;
		// A page of 0 is passed to the API as -1. Any other value goes through unchanged.
		this.page = page == 0 ? -1 : page;
	}

	@Override
	public void doTask() {
		ApiVideoResult result = null;
		try {
			// Only ServiceException is caught here. Any other exception leaves doTask before the
			// broadcast.
			result = KankanApi.getInstance().getVideos(type, order,
					tag, -1, area, year, page);
		} catch (ServiceException ex) {
		}

		// Tells VideoUtils.switchHost whether the request succeeded before the result is recorded.
		VideoUtils.switchHost(result != null);
		if (result != null) {
			// The ApiCacheManager calls take year before area, the reverse of the constructor's
			// order. Failure calls cancelVideoList with the same keys and task id.
			ApiCacheManager.onVideoResult(type, order, tag, year,
					area, taskId, result);
		} else {
			ApiCacheManager.cancelVideoList(type, order, tag,
					year, area, taskId);
		}

		Intent intent = new Intent(
				"com.sysato.kankanlite.intent.action.get_video_cache");
		intent.putExtra("success", result != null);
		intent.putExtra("type", type);
		intent.putExtra("order", order);
		intent.putExtra("tag", tag);
		intent.putExtra("year", year);
		intent.putExtra("area", area);
		context.sendBroadcast(intent);
	}

}
