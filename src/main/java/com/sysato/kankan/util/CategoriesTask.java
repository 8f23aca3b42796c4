/*
 * Loads the category list in the background and reports it through TaskFactory's categories
 * broadcast. An exception, a null result, or a missing or empty item array sends a null payload
 * instead.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.Categories;
import com.bravovio.task.LoadTask;

class CategoriesTask extends LoadTask {

	public CategoriesTask(Context context) {
		super(context);
	}

	@Override
	public void doTask() {
		Categories result = null;

		try {
			result = KankanApi.getInstance().getCategories();
			if (result != null && result.items != null && result.items.length > 0) {
				TaskFactory.sendCategoriesBroadcast(context, taskId, result);
				return;
			}
		} catch (Exception ex) {
		}

		TaskFactory.sendCategoriesBroadcast(context, taskId, null);
	}
}
