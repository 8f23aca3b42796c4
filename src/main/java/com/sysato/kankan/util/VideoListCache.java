/*
 * Accumulates paged video results for one CacheKey from either callback form. Its list is never
 * null, so totalCount, -1 until the first answer, marks emptiness. get therefore fetches only page
 * 0, and later pages come from ensureFetched.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.types.ApiVideoResult;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoList;

import java.util.ArrayList;

class VideoListCache extends BaseCache<ArrayList<VideoInfo>> {

	CacheKey key;
	public boolean hasMore;
	int pageIndex;
	int totalCount;

	VideoListCache(CacheKey key) {
		this.key = key;
		data = new ArrayList<VideoInfo>();
		lastUpdateTime = 0;
		pageIndex = 0;
		totalCount = -1;
		pendingId = -1;
		hasMore = true;
	}

	@Override
	public int fetch(Context context) {
		return ApiCacheManager.requestVideoCache(context, key, pageIndex);
	}

	@Override
	public boolean isEmpty() {
		return totalCount < 0;
	}

	@Override
	public void clear() {
		pendingId = -1;
		data.clear();
		pageIndex = 0;
		totalCount = -1;
	}

	synchronized void onVideoResult(int requestId, ApiVideoResult result) {
		if (requestId == pendingId) {
			pendingId = -1;
			totalCount = (result == null) ? 0 : result.totalCount;
			VideoInfo[] items = (result == null) ? null : result.videos;
			// pageIndex advances even when a page brings no items, so the next fetch asks for the
			// following page.
			++pageIndex;
			if (items != null) {
				for (VideoInfo item : items) {
					data.add(item);
				}
			}
			// With 20 items held and a total of 45, hasMore is true; with 45 held it becomes
			// false.
			hasMore = data.size() < totalCount;
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	synchronized void onVideoListResult(int requestId, VideoList videoList) {
		if (requestId == pendingId) {
			pendingId = -1;
			totalCount = videoList.total;
			VideoInfo[] items = videoList.videos;
			++pageIndex;
			if (items != null) {
				for (VideoInfo item : items) {
					data.add(item);
				}
			}
			hasMore = data.size() < totalCount;
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	/**
	 * Starts a fetch for the page at pageIndex whenever no request is pending, even if data is
	 * already held.
	 */
	final synchronized void ensureFetched(Context context) {
		if (pendingId < 0) {
			pendingId = this.fetch(context);
		}
	}
	
	/**
	 * Returns -1 until the first answer, then the server's total, not the number of items held.
	 */
	int getCount() {
		return totalCount;
	}
}
