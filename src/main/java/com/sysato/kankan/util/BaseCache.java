package com.sysato.kankan.util;

import android.content.Context;

/**
 * Holds one result plus one pending request id, where -1 means nothing is pending. A request may
 * answer on its worker thread before fetch has returned its id, so the id is stored and the
 * answer checked under the cache's lock.
 */
public abstract class BaseCache<T> {
	T data = null;
	long lastUpdateTime = 0;
	int pendingId = -1;

	public abstract int fetch(Context context);

	public synchronized void cancelRequest(int requestId) {
		if (requestId == pendingId) {
			pendingId = -1;
		}
	}

	/**
	 * Responses that were cancelled or superseded no longer match pendingId and are dropped.
	 */
	public synchronized void onResult(int requestId, T result) {
		if (requestId == pendingId) {
			pendingId = -1;
			data = result;
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	public boolean isEmpty() {
		return (data == null);
	}

	public synchronized T get(Context context) {
		if (!isEmpty()) {
			// 缓存过期的话，清空
			long nowTime = System.currentTimeMillis();
			// 12 * 60 * 60 * 1000 = 43,200,000 ms. Older data is cleared and refetched within this
			// same call.
			long halfDay = 12 * 60 * 60 * 1000l;
			long timeBefore = nowTime - halfDay;
			if (lastUpdateTime < timeBefore) {
				clear();
			}
		}
		if (isEmpty() && pendingId < 0) {
			pendingId = fetch(context);
		}
		return data;
	}

	public void clear() {
		pendingId = -1;
		data = null;
	}
}
