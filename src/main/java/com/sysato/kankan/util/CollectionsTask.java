/*
 * Loads the list of home-page collections and reports it through TaskFactory's collections
 * broadcast. Exceptions, a null result and a missing or empty item array all produce the same
 * broadcast with a null payload.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.Collections;
import com.bravovio.task.LoadTask;

class CollectionsTask extends LoadTask {

	public CollectionsTask(Context context) {
		super(context);
	}

	@Override
	public void doTask() {
		Collections result = null;

		try {
			result = KankanApi.getInstance().getHomePageCollections();
			if (result != null && result.items != null
					&& result.items.length > 0) {
				TaskFactory.sendCollectionsBroadcast(context, taskId, result);
				return;
			}
		} catch (Exception ex) {
		}

		TaskFactory.sendCollectionsBroadcast(context, taskId, null);
	}
}
