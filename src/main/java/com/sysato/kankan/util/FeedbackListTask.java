/*
 * Loads the feedback list and hands it to TaskFactory's feedback broadcast. Any non-null result
 * counts, whatever it contains. Exceptions and null results send a null payload.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.FeedbackList;
import com.bravovio.task.LoadTask;

class FeedbackListTask extends LoadTask {

	public FeedbackListTask(Context context) {
		super(context);
	}

	@Override
	public void doTask() {
		FeedbackList result = null;

		try {
			result = KankanApi.getInstance().getFeedbacks();
			if (result != null) {
				TaskFactory.sendFeedbackListBroadcast(context, taskId, result);
				return;

			}
		} catch (Exception ex) {
		}

		TaskFactory.sendFeedbackListBroadcast(context, taskId, null);
	}
}
