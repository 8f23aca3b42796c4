/*
 * Loads the year, area and tag filter lists for one content type and broadcasts them together.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.FilterList;
import com.bravovio.task.LoadTask;

class FilterListTask extends LoadTask {
	private int type;

	public FilterListTask(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	public void doTask() {
		try {
			KankanApi api = KankanApi.getInstance();
			// The array order is years, areas, tags. For type 3, TaskFactory's empty filters
			// replace the years request. If any call throws, no partial array is sent, only null.
			FilterList[] lists = {
					(type == 3) ? TaskFactory.emptyFilters : api.getAllYears(type),
					api.getAllAreas( type),
					api.getAllTags(type)
				};
			TaskFactory.sendFilterListBroadcast(context, taskId, type, lists);
		} catch (Exception ex) {
			TaskFactory.sendFilterListBroadcast(context, taskId, type, null);
		}
	}
}
