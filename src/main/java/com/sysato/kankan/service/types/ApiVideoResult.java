/*
 * Adds the video array and a count to the JsonType envelope it extends.
 */
package com.sysato.kankan.service.types;

/**
 * The videos.json reply: the envelope, its videos and total_count.
 */
public class ApiVideoResult extends JsonType {
	public VideoInfo[] videos;
	public int totalCount;
}
