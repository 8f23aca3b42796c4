/*
 * Caches play URLs per video and episode in a static list for one hour. getPlayData loads missing
 * data synchronously. getPlayDataAsync queues a SiteTask that fills the cache later. Only results
 * with at least one entry are stored, and an expired entry is dropped when it is next looked up.
 */
package com.sysato.kankan.util;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.exception.RequestException;
import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.types.AlbumInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.bravovio.task.LoadTask;
import com.bravovio.task.TaskTracker;

import java.io.IOException;
import java.util.ArrayList;

public class PlayDataCache {
	static {
		TaskTracker.createQueue("url", 1);
	}

	/**
	 * One hour in milliseconds.
	 */
	private final static long EXPIRE_TIME = 3600000;

	private static ArrayList<CacheEntry> cache = new ArrayList<CacheEntry>();

	public static AlbumInfo getCachedData(int videoId, int episode) {
		if (cache != null) {
			// Entries stamped before this cutoff are expired. For example, at time 5,000,000 the
			// cutoff is 1,400,000.
			long timeout = System.currentTimeMillis() - EXPIRE_TIME;
			for (CacheEntry entry : cache) {
				if (entry.videoId == videoId && entry.episodeId == episode) {
					if (entry.timestamp < timeout) {
						// Returning straight after the remove means the for-each iterator is never
						// advanced over the changed list.
						cache.remove(entry);
						return null;

					} else {
						return entry.playUrls;
					}
				}
			}
		}

		return null;
	}

	public static AlbumInfo getPlayData(Context context, VideoInfo video, int episode, boolean forDownload) {
		AlbumInfo result = getCachedData(video.id, episode);
		if (result == null) {
			result = fetchPlayData(context, video, episode, forDownload);
			// A result with no entries becomes null and is not cached, so callers see a single
			// failure value.
			boolean success = (result != null && result.entries != null && result.entries.length > 0);
			if (success) {
				putCache(result, video.id, episode);
			} else {
				result = null;
			}
		}
		return result;
	}

	public static void clearCache() {
		cache.clear();
	}

	public static void putCache(AlbumInfo data, long id, int episode) {
		CacheEntry found = null;
		// Updates every matching entry in place and refreshes its timestamp. A new entry is added
		// only when none matched.
		for (CacheEntry entry : cache) {
			if (entry.videoId == id && entry.episodeId == episode) {
				found = entry;
				entry.playUrls = data;
				entry.timestamp = System.currentTimeMillis();
			}
		}
		if (found == null) {
			found = new CacheEntry();
			found.videoId = id;
			found.episodeId = episode;
			found.playUrls = data;
			found.timestamp = System.currentTimeMillis();
			cache.add(found);
		}
	}

	public static AlbumInfo getPlayDataAsync(Context context, VideoInfo video, int episode,
			boolean forDownload) {
		// Cached data is returned at once. Otherwise this returns null and queues a SiteTask; its
		// get_site_finish broadcast tells callers when to look in the cache again.
		AlbumInfo data = getCachedData(video.id, episode);
		if (data == null) {
			LoadTask task = new SiteTask(context, video, episode, forDownload);
			TaskTracker.addTask("kankan", task);
		}
		return data;
	}

	static AlbumInfo fetchPlayData(Context context, VideoInfo video, int episode,
			boolean forDownload) {
		AlbumInfo result = null;

		if (video != null) {
			try {
				// Sources are reordered by SourcePriorityUtils. The result may still have zero
				// entries, which callers check for.
				AlbumInfo data = KankanApi.getInstance().getMp4Script(video.type, video.id, episode,forDownload);
				if (data != null && data.entries != null) {
					SourcePriorityUtils.sortSourcesByPriority(context, data);
					result = data;
				}
			} catch (IOException e) {
			} catch (ServiceException e) {
			}
		}

		return result;
	}
}
