/*
 * Asks KankanApi for the reviews of one video and reports them in a reviews broadcast tagged with
 * taskId. Only the three exception types caught below end in the null broadcast.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.exception.RequestException;
import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.types.VideoInfo;
import com.bravovio.task.LoadTask;

import java.io.IOException;

public class DoubanReviewsTask extends LoadTask {
	/**
	 * The video whose reviews are requested; it is passed to the api as it is.
	 */
	private VideoInfo video;

	public DoubanReviewsTask(Context context, VideoInfo video) {
		super(context);
		this.video = video;
	}

	@Override
	public void doTask() {
		try {
			// The broadcast carries the returned object. I/O, request and service errors all fall
			// through to a null broadcast, just like a null result.
			VideoInfo result = KankanApi.getInstance().getDoubanReviews(video);
			if (result != null) {
				TaskFactory.sendDoubanReviewsBroadcast(context, taskId, result);
				return;
			}
		} catch (IOException ex) {
		} catch (RequestException e) {
		} catch (ServiceException ex) {
		}

		TaskFactory.sendDoubanReviewsBroadcast(context, taskId, null);
	}
}
