/*
 * Loads one category's videos through KankanApi and ends with exactly one category broadcast,
 * tagged with taskId and the category and carrying either the list or null.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.VideoList;
import com.bravovio.task.LoadTask;

class CategoryVideosTask extends LoadTask {
	private int category;

	public CategoryVideosTask(Context context, int category) {
		super(context);
		this.category = category;
	}

	@Override
	public void doTask() {
		VideoList result = null;

		try {
			// category goes unchanged both to the api and into the broadcast, so a receiver can
			// tell the replies for different categories apart.
			result = KankanApi.getInstance().getCategory(category);
			// Any non-null list is success, even an empty one. A null result and any exception
			// both end in a broadcast carrying null.
			if (result != null) {
				TaskFactory.sendCategoryBroadcast(context, taskId, category, result);
				return;
			}
		} catch (Exception ex) {
		}

		TaskFactory.sendCategoryBroadcast(context, taskId, category, null);
	}
}
