package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.FilterList.FilterItem;

/**
 * Holds the year, area and tag filter rows for one type key.
 */
class FilterCache extends BaseCache<FilterItem[][]> {

	CacheKey key;

	FilterCache(CacheKey key) {
		this.key = key;
	}

	@Override
	public int fetch(Context context) {
		return ApiCacheManager.requestFilterCache(context, key);
	}
}
