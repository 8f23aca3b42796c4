package com.sysato.kankan.service.types;

public class VideoList extends SelectableBase {
	public VideoInfo[] videos;
	public int total;
}
