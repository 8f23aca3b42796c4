/*
 * Runs one page of a keyword search and records the outcome in ApiCacheManager. It then sends
 * get_search_cache with only the keyword and a success flag, so receivers read the results from
 * the cache.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.types.SearchResult;
import com.bravovio.task.LoadTask;

class SearchTask extends LoadTask {
	private String keyword;
	private int page;

	public SearchTask(Context context, String keyword, int page) {
		super(context);
		this.keyword = keyword;
		this.page = page;
	}

	@Override
	public void doTask() {
		SearchResult result = null;

		try {
			result = KankanApi.getInstance().search( keyword, page);
		} catch (ServiceException e) {
		}

		// A null result, including one left by a ServiceException, or a result with no hits calls
		// cancelSearch for this keyword and task id instead of caching.
		if (result != null && result.hasResults()) {
			ApiCacheManager.onSearchResult( keyword, taskId, result);
			Intent intent = new Intent(
					"com.sysato.kankanlite.intent.action.get_search_cache");
			intent.putExtra("success", true);
			intent.putExtra("search_word", keyword);
			context.sendBroadcast(intent);
		} else {
			ApiCacheManager.cancelSearch(keyword, taskId);
			Intent intent = new Intent(
					"com.sysato.kankanlite.intent.action.get_search_cache");
			intent.putExtra("success", false);
			intent.putExtra("search_word", keyword);
			context.sendBroadcast(intent);
		}
	}
}
