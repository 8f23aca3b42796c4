/*
 * Caches the home collections; each fetch starts a new request and returns its id.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.Collections;

class CollectionsCache extends BaseCache<Collections> {

	@Override
	public int fetch(Context context) {
		return ApiCacheManager.requestHomeCollectionsCache(context);
	}

}
