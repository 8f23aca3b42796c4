/*
 * Holds one cached play-URL result, keyed by video and episode, with its store time.
 */
package com.sysato.kankan.util;

import com.sysato.kankan.service.types.AlbumInfo;

class CacheEntry {
	long videoId;
	int episodeId;
	AlbumInfo playUrls;
	long timestamp;
}
