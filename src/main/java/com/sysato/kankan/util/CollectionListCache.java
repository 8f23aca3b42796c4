/*
 * Caches one collection's list; the id given at construction is passed to every fetch, which
 * returns a request id or -1.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.CollectionList;

class CollectionListCache extends BaseCache<CollectionList> {

	int collectionId;
	
	CollectionListCache(int collectionId) {
		this.collectionId = collectionId;
	}
	
	@Override
	public int fetch(Context context) {
		return ApiCacheManager.requestCollectionListCache(context, collectionId);
	}

}
