/*
 * Caches the categories result; each fetch starts a categories request and returns its id.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.Categories;

class CategoriesCache extends BaseCache<Categories> {

	@Override
	public int fetch(Context context) {
		return ApiCacheManager.requestCategoriesCache(context);
	}

}
