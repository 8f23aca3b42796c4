/*
 * Wraps a video id as a table key; keys are equal exactly when their ids match, and the id is the
 * hash.
 */
package com.sysato.kankan.util;

class VideoKey {
	int id;
	public VideoKey(int id) {
		this.id = id;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof VideoKey) {
			VideoKey key = (VideoKey) o;
			return id == key.id;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return id;
	}
}
