/*
 * Holds a page of videos with a total count that is kept apart from the array's length.
 */
package com.sysato.kankan.service.types;

public class VideoList extends ServiceResultBase {
	public VideoInfo[] videos;
	public int total;
}
