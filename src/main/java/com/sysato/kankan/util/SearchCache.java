/*
 * Accumulates paged search results for one keyword. Its list is never null, so emptiness is
 * tracked by totalCount, which stays -1 until a result arrives. Each accepted result appends its
 * items, replaces the related items and people, and advances pageIndex, so the next fetch asks for
 * the following page.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.SearchResult;
import com.sysato.kankan.service.types.SearchResult.SearchItem;
import com.sysato.kankan.service.types.SearchResult.SearchPeople;

import java.util.ArrayList;

class SearchCache extends BaseCache<ArrayList<SearchItem>> {

	String keyword;
	SearchItem[] player_items;
	SearchPeople people;
	int pageIndex;
	int totalCount;
	
	SearchCache(String keyword) {
		this.keyword = keyword;
		data = new ArrayList<SearchItem>();
		player_items = null;
		people = null;
		lastUpdateTime = 0;
		pageIndex = 0;
		totalCount = -1;
		pendingId = -1;
	}

	@Override
	public int fetch(Context context) {
		return ApiCacheManager.requestSearchCache(context, keyword, pageIndex);
	}

	@Override
	public boolean isEmpty() {
		return totalCount < 0;
	}

	@Override
	public void clear() {
		pendingId = -1;
		data.clear();
		player_items = null;
		people = null;
		pageIndex = 0;
		totalCount = -1;
	}

	synchronized void onSearchResult(int requestId, SearchResult result) {
		if (requestId == pendingId) {
			pendingId = -1;
			if (result != null) {
				totalCount = result.totalCount;
				player_items = result.related;
				people = result.people;
				SearchItem[] items = result.items;
				if (items != null) {
					for (SearchItem item : items) {
						data.add(item);
					}
				}
			} else {
				// A null result still counts as an answer: totalCount 0 marks the cache as filled,
				// so get stops fetching.
				totalCount = 0;
			}
			++pageIndex;
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	/**
	 * Requests the next page whenever none is pending, whatever is stored. get, by contrast,
	 * fetches only while totalCount is below 0.
	 */
	final synchronized void ensureFetched(Context context) {
		if (pendingId < 0) {
			pendingId = this.fetch(context);
		}
	}
	
	int getTotalCount() {
		return totalCount;
	}
	
	SearchPeople getPeople() {
		return people;
	}
}
