/*
 * Loads the items of one home-page collection and reports them through TaskFactory. The broadcast
 * is tagged with the collection id so receivers can match it to their request. An exception, a
 * null result, or a missing or empty item array sends a null payload.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.CollectionList;
import com.bravovio.task.LoadTask;

class CollectionListTask extends LoadTask {
	private int collectionId;

	public CollectionListTask(Context context, int collectionId) {
		super(context);
		this.collectionId = collectionId;
	}

	@Override
	public void doTask() {
		CollectionList result = null;

		try {
			result = KankanApi.getInstance().getHomePageCollection(collectionId);
			if (result != null && result.items != null && result.items.length > 0) {
				TaskFactory.sendCollectionListBroadcast(context, taskId, collectionId, result);
				return;
			}
		} catch (Exception ex) {
		}

		TaskFactory.sendCollectionListBroadcast(context, taskId, collectionId,
				null);
	}
}
