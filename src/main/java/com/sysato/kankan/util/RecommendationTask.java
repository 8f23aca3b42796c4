/*
 * Loads the recommendation config and passes it to TaskFactory's recommendation broadcast. Any
 * non-null result counts as success. A null result or any exception sends a null payload.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.RecommendationList;
import com.bravovio.task.LoadTask;

class RecommendationTask extends LoadTask {

	public RecommendationTask(Context context) {
		super(context);
	}

	@Override
	public void doTask() {
		RecommendationList result = null;

		try {
			result = KankanApi.getInstance().getRecommendationConfig();
			if (result != null) {
				TaskFactory.sendRecommendationBroadcast(context, taskId, result);
				return;
			}
		} catch (Exception ex) {
		}

		TaskFactory.sendRecommendationBroadcast(context, taskId, null);
	}
}
