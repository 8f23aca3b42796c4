/*
 * Keeps process-wide caches of API results in static tables: filter rows per type, paged video
 * lists per CacheKey, collection lists per id, search results per keyword, one collections cache,
 * one categories cache, and video details per id. A getter finds or creates the cache object and
 * calls its get or ensureFetched. That call may reach one of the request methods here, which start
 * a task through TaskFactory and return its request id, or broadcast a failure and return -1 when
 * LoadTask.enabled is false. Results come back through the on...Result methods with that id, and a
 * cache keeps a result only if the id matches its pending request. The cancel methods clear that
 * id, so a late result is dropped.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sysato.kankan.service.types.ApiVideoResult;
import com.sysato.kankan.service.types.Categories;
import com.sysato.kankan.service.types.CollectionList;
import com.sysato.kankan.service.types.Collections;
import com.sysato.kankan.service.types.FilterList.FilterItem;
import com.sysato.kankan.service.types.SearchResult;
import com.sysato.kankan.service.types.SearchResult.SearchItem;
import com.sysato.kankan.service.types.SearchResult.SearchPeople;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoList;
import com.bravovio.LoadTask;

import java.util.ArrayList;
import java.util.Hashtable;

public class ApiCacheManager {
	/**
	 * Keyed by CacheKey(type, -1, -1, null, null); getFilters, onFilterResult and cancelFilters
	 * each build that same key, so a change to its shape must be made in all three.
	 */
	private static Hashtable<CacheKey, FilterCache> filterCaches = new Hashtable<CacheKey, FilterCache>();
	/**
	 * Holds both filtered lists and category lists; CacheKey equality keeps the two kinds apart.
	 */
	private static Hashtable<CacheKey, VideoListCache> videoListCaches = new Hashtable<CacheKey, VideoListCache>();
	private static CollectionsCache collectionsCache = new CollectionsCache();
	/**
	 * Entries are created only by getCollectionList with doFetch true; results and cancels for an
	 * id with no entry are ignored.
	 */
	private static Hashtable<Integer, CollectionListCache> collectionListCaches = new Hashtable<Integer, CollectionListCache>();
	/**
	 * Entries are created on demand by every search method except getSearchPeople with an empty
	 * keyword, and the whole table is emptied by clearAll.
	 */
	private static Hashtable<String, SearchCache> searchCaches = new Hashtable<String, SearchCache>();
	private static CategoriesCache categoriesCache = new CategoriesCache();
	/**
	 * Filled only through cacheVideoInfo and never emptied here, not even by clearAll.
	 */
	private static Hashtable<VideoKey, VideoInfo> videoInfoCache = new Hashtable<VideoKey, VideoInfo>();

	public static int getVideoCount(int type, int order, int tag, String year, String area) {
		return getVideoCountForKey(new CacheKey(type, order, tag, year, area));
	}

	/**
	 * Returns -1 both when no list cache exists for the key and when one exists but has had no
	 * answer yet, since VideoListCache keeps totalCount at -1 until then.
	 */
	private static int getVideoCountForKey(CacheKey key) {
		VideoListCache listCache = videoListCaches.get(key);
		return (listCache == null) ? -1 : listCache.getCount();
	}

	/**
	 * Creates an empty SearchCache without fetching, so the count stays -1 until a search result
	 * is recorded for this keyword.
	 */
	public static int getSearchCount(String keyword) {
		SearchCache searchCache = searchCaches.get(keyword);
		if (searchCache == null) {
			searchCache = new SearchCache(keyword);
			searchCaches.put(keyword, searchCache);
		}
		return searchCache.getTotalCount();
	}

	/**
	 * With doFetch false and no cache yet, returns null without creating one. An existing cache
	 * still goes through get, which starts a fetch if its data is empty or stale.
	 */
	public static CollectionList getCollectionList(Context context, int collectionId, boolean doFetch) {
		CollectionListCache clc = collectionListCaches.get(collectionId);
		if (clc == null) {
			if (!doFetch) {
				return null;
			}
			clc = new CollectionListCache(collectionId);
			collectionListCaches.put(collectionId, clc);
		}
		return clc.get(context);
	}

	public static ArrayList<VideoInfo> getVideoList(Context context, int type, int order, int tag, String year,
			String area) {
		return getVideoListByKey(context, new CacheKey(type, order, tag, year, area));
	}

	/**
	 * Returns the cache's own list, which grows as later pages are appended. The first call for a
	 * keyword fetches page 0, because the new cache counts as empty.
	 */
	public static ArrayList<SearchItem> getSearchItems(Context context, String keyword) {
		SearchCache searchCache = searchCaches.get(keyword);
		if (searchCache == null) {
			searchCache = new SearchCache(keyword);
			searchCaches.put(keyword, searchCache);
		}
		return searchCache.get(context);
	}

	public static void initialize() {
	}

	public static void cancelCollections(int requestId) {
		collectionsCache.cancelRequest(requestId);
	}

	public static void cancelCollectionList(int requestId, int collection_id) {
		CollectionListCache clc = collectionListCaches.get(collection_id);
		if (clc != null) {
			clc.cancelRequest(requestId);
		}
	}

	public static void cancelVideoList(int type, int order, int tag, String year, String area, int requestId) {
		cancelVideoListByKey(new CacheKey(type, order, tag, year, area), requestId);
	}

	/**
	 * A result for a key that has no cache is dropped. The five values must equal those passed to
	 * getVideoList for the result to reach that list.
	 */
	public static void onVideoResult(int type, int order, int tag, String year, String area, int requestId,
			ApiVideoResult result) {
		VideoListCache vlc = videoListCaches.get(new CacheKey(type, order, tag, year, area));
		if (vlc != null) {
			vlc.onVideoResult(requestId, result);
		}
	}

	public static void onCollectionListResult(int requestId, int collectionId, CollectionList result) {
		CollectionListCache clc = collectionListCaches.get(collectionId);
		if (clc != null) {
			clc.onResult(requestId, result);
		}
	}

	/**
	 * CacheKey(category) keys on the category alone, so this reaches lists made by
	 * getVideoListByCategory, not lists made by getVideoList.
	 */
	public static void onVideoListResult(int category, int requestId, VideoList videoList) {
		onVideoListResultByKey(new CacheKey(category), requestId, videoList);
	}

	/**
	 * Stored as rows in year, area, tag order; getFilters returns rows in that order.
	 */
	public static void onFilterResult(int type, int requestId, FilterItem[] yearItems, FilterItem[] areaItems,
			FilterItem[] tagItems) {
		// Uses the same key shape as getFilters, so only a type that getFilters has asked for has
		// a FilterCache to receive the rows.
		FilterCache fc = filterCaches.get(new CacheKey(type, -1, -1, null, null));
		if (fc != null) {
			fc.onResult(requestId, new FilterItem[][] { yearItems, areaItems, tagItems });
		}
	}

	public static void onCategoriesResult(int requestId, Categories result) {
		categoriesCache.onResult(requestId, result);
	}

	public static void onCollectionsResult(int requestId, Collections result) {
		collectionsCache.onResult(requestId, result);
	}

	/**
	 * Replaces only when nothing is stored, the stored info has episodeCount <= 0 or null episodes,
	 * the new info has null episodes, or the new info has more episodes. For example, with 3
	 * episodes stored, a new info with 5 replaces it and one with 2 is ignored.
	 */
	public static void cacheVideoInfo(VideoInfo videoInfo) {
		// A null argument is ignored. The id is wrapped in a VideoKey, so infos with equal ids
		// share one slot.
		if (videoInfo != null) {
			VideoKey key = new VideoKey(videoInfo.id);
			VideoInfo cachedInfo = videoInfoCache.get(key);
			if (cachedInfo == null || cachedInfo.episodeCount <= 0 || cachedInfo.episodes == null || videoInfo.episodes == null
					|| cachedInfo.episodes.length < videoInfo.episodes.length) {
				videoInfoCache.put(key, videoInfo);
			}
		}
	}

	private static void cancelVideoListByKey(CacheKey key, int requestId) {
		VideoListCache vlc = videoListCaches.get(key);
		if (vlc != null) {
			vlc.cancelRequest(requestId);
		}
	}

	private static void onVideoListResultByKey(CacheKey key, int requestId, VideoList videoList) {
		VideoListCache vlc = videoListCaches.get(key);
		if (vlc != null) {
			vlc.onVideoListResult(requestId, videoList);
		}
	}

	/**
	 * Creates an entry if the keyword is unknown. That new entry has pendingId -1, so a positive
	 * requestId leaves it unchanged.
	 */
	public static void cancelSearch(String keyword, int requestId) {
		SearchCache searchCache = searchCaches.get(keyword);
		if (searchCache == null) {
			searchCache = new SearchCache(keyword);
			searchCaches.put(keyword, searchCache);
		}
		searchCache.cancelRequest(requestId);
	}

	/**
	 * A cache created here has pendingId -1, so the result is recorded only if requestId is also
	 * -1; otherwise the entry stays empty.
	 */
	public static void onSearchResult(String keyword, int requestId, SearchResult result) {
		SearchCache searchCache = searchCaches.get(keyword);
		if (searchCache == null) {
			searchCache = new SearchCache(keyword);
			searchCaches.put(keyword, searchCache);
		}
		searchCache.onSearchResult(requestId, result);
	}

	/**
	 * True when either single cache holds data, or when the filter, video list or search table has
	 * any entry, even one whose data is still empty. Collection lists and video details are not
	 * counted.
	 */
	public static boolean hasCachedData(Context context) {
		return !collectionsCache.isEmpty() || !categoriesCache.isEmpty() || !filterCaches.isEmpty()
				|| !videoListCaches.isEmpty() || !searchCaches.isEmpty();
	}

	/**
	 * Returns null until a filter result for this type has been accepted; the first call creates
	 * the cache and starts the request.
	 */
	public static FilterItem[][] getFilters(Context context, int type) {
		CacheKey key = new CacheKey(type, -1, -1, null, null);

		FilterCache filterCache = filterCaches.get(key);
		if (filterCache == null) {
			filterCache = new FilterCache(key);
			filterCaches.put(key, filterCache);
		}
		return filterCache.get(context);
	}

	/**
	 * Returns -1 when key is null or loading is disabled, and otherwise the new task's request id.
	 * Callers store it as pendingId, so -1 means the next get will try again.
	 */
	static int requestVideoCache(Context context, CacheKey key, int startPos) {
		int requestId = -1;
		if (key != null) {
			// When loading is disabled, report the failure by broadcast instead of requesting
			if (!LoadTask.enabled) {
				// The broadcast carries every key field and success false, so a receiver can tell
				// which list failed.
				Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_video_cache");
				intent.putExtra("type", key.type);
				intent.putExtra("order", key.order);
				intent.putExtra("tag", key.tag);
				intent.putExtra("year", key.year);
				intent.putExtra("area", key.area);
				intent.putExtra("category", key.category);
				intent.putExtra("search_word", key.searchWord);
				intent.putExtra("success", false);
				context.sendBroadcast(intent);
			} else {
				// Category keys use the category task and ignore startPos; other keys pass
				// startPos, which VideoListCache sets to its pageIndex. The year and area
				// arguments go in area-then-year order.
				if (key.category >= 0) {
					requestId = TaskFactory.newCategoryVideosTask(context, key.category).getRequestId();
				} else {
					requestId = TaskFactory.newVideoCacheTask(context, key.type, key.order, key.tag, key.area, key.year,
							startPos).getRequestId();
				}
			}
		}
		return requestId;
	}

	/**
	 * Same contract as requestVideoCache: -1 for a null keyword or disabled loading, else the
	 * search task's id for page startPos.
	 */
	static int requestSearchCache(Context context, String keyword, int startPos) {
		int requestId = -1;
		if (keyword != null) {
			if (!LoadTask.enabled) {
				Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_search_cache");
				intent.putExtra("search_word", keyword);
				intent.putExtra("success", false);
				context.sendBroadcast(intent);
			} else {
				requestId = TaskFactory.newSearchTask(context, keyword, startPos).getRequestId();
			}
		}
		return requestId;
	}

	public static Collections getCollections(Context context) {
		return collectionsCache.get(context);
	}

	/**
	 * Returns null for a null or empty keyword without touching the table. Otherwise returns the
	 * people from the last accepted result, or null if none has arrived.
	 */
	public static SearchPeople getSearchPeople(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return null;
		}
		SearchCache searchCache = searchCaches.get(keyword);
		if (searchCache == null) {
			searchCache = new SearchCache(keyword);
			searchCaches.put(keyword, searchCache);
		}
		return searchCache.getPeople();
	}

	public static ArrayList<VideoInfo> getVideoListByCategory(Context context, int category) {
		return getVideoListByKey(context, new CacheKey(category));
	}

	/**
	 * Creates the cache on demand and returns its live list. get fetches only while the cache has
	 * no answer, so later pages need refreshVideoList or refreshVideoListByCategory.
	 */
	private static ArrayList<VideoInfo> getVideoListByKey(Context context, CacheKey key) {
		VideoListCache vlc = videoListCaches.get(key);
		if (vlc == null) {
			vlc = new VideoListCache(key);
			videoListCaches.put(key, vlc);
		}
		return vlc.get(context);
	}

	/**
	 * Filter and video list caches keep their table entries, and only their data and pending ids
	 * are reset. Search entries are removed outright, while collection lists and video details are
	 * left as they are. Because pending ids become -1, results for requests already in flight are
	 * dropped afterwards.
	 */
	public static void clearAll() {
		collectionsCache.clear();
		categoriesCache.clear();
		for (CacheKey key : filterCaches.keySet()) {
			FilterCache filterCache = filterCaches.get(key);
			filterCache.clear();
		}
		for (CacheKey key : videoListCaches.keySet()) {
			VideoListCache videoListCache = videoListCaches.get(key);
			videoListCache.clear();
		}
		searchCaches.clear();
	}

	/**
	 * Cancels the pending categories request only if its id equals requestId.
	 */
	public static void cancelCategories(int requestId) {
		categoriesCache.cancelRequest(requestId);
	}

	public static void cancelFilters(int type, int requestId) {
		FilterCache filterCache = filterCaches.get(new CacheKey(type, -1, -1, null, null));
		if (filterCache != null) {
			filterCache.cancelRequest(requestId);
		}
	}

	/**
	 * Does nothing if getVideoList has not created the cache. Otherwise it requests the page at
	 * the cache's pageIndex, unless a request is already pending.
	 */
	public static void refreshVideoList(Context context, int type, int order, int tag, String year, String area) {
		refreshVideoListByKey(context, new CacheKey(type, order, tag, year, area));
	}

	/**
	 * Unlike refreshVideoList, this creates the cache when it is missing, so it can start a
	 * keyword's first page.
	 */
	public static void refreshSearch(Context context, String keyword) {
		SearchCache searchCache = searchCaches.get(keyword);
		if (searchCache == null) {
			searchCache = new SearchCache(keyword);
			searchCaches.put(keyword, searchCache);
		}
		searchCache.ensureFetched(context);
	}

	public static int getVideoCountByCategory(int category) {
		return getVideoCountForKey(new CacheKey(category));
	}

	public static void cancelVideoListByCategory(int category, int requestId) {
		cancelVideoListByKey(new CacheKey(category), requestId);
	}

	private static void refreshVideoListByKey(Context context, CacheKey key) {
		VideoListCache videoListCache = videoListCaches.get(key);
		if (videoListCache != null) {
			videoListCache.ensureFetched(context);
		}
	}

	/**
	 * Only key.type is sent, both to the task and in the failure broadcast.
	 */
	static int requestFilterCache(Context context, CacheKey key) {
		int requestId = -1;
		if (key != null) {
			if (!LoadTask.enabled) {
				Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_filter_cache");
				intent.putExtra("type", key.type);
				intent.putExtra("success", false);
				context.sendBroadcast(intent);
			} else {
				requestId = TaskFactory.newFilterListTask(context, key.type).getRequestId();
			}
		}
		return requestId;
	}

	/**
	 * Neither the task id nor the failure broadcast depends on a key object, so there is no null
	 * check here. The broadcast carries no collection id.
	 */
	static int requestCollectionListCache(Context context, int collectionId) {
		int requestId = -1;
		if (!LoadTask.enabled) {
			Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_collection_list_finish");
			intent.putExtra("success", false);
			context.sendBroadcast(intent);
		} else {
			requestId = TaskFactory.newCollectionListTask(context, collectionId).getRequestId();
		}
		return requestId;
	}

	/**
	 * Returns null when no info with this id has been cached.
	 */
	public static VideoInfo getCachedVideoInfo(int item_id) {
		VideoKey key = new VideoKey(item_id);
		return videoInfoCache.get(key);
	}

	/**
	 * Returns the collections task id, or -1 after broadcasting failure when loading is disabled.
	 */
	static int requestHomeCollectionsCache(Context context) {
		int requestId = -1;
		if (!LoadTask.enabled) {
			Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_home_collections_finish");
			intent.putExtra("success", false);
			context.sendBroadcast(intent);
		} else {
			requestId = TaskFactory.newCollectionsTask(context).getRequestId();
		}
		return requestId;
	}

	/**
	 * Returns the categories task id, or -1 after broadcasting failure when loading is disabled.
	 */
	static int requestCategoriesCache(Context context) {
		int requestId = -1;
		if (!LoadTask.enabled) {
			Intent intent = new Intent("com.sysato.kankanlite.intent.action.get_category_finish");
			intent.putExtra("success", false);
			context.sendBroadcast(intent);
		} else {
			requestId = TaskFactory.newCategoriesTask(context).getRequestId();
		}
		return requestId;
	}
}
