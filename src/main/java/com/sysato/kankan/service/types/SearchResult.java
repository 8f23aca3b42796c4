/*
 * Plain fields filled from a JSON response that has the JsonType envelope; none of it is
 * parcelable.
 */
package com.sysato.kankan.service.types;

/**
 * A page of search hits, the related hits and the person the word names, if any.
 */
public class SearchResult extends JsonType {
	public SearchItem[] items;
	public SearchItem[] related;
	public SearchPeople people;
	public int totalCount;

	/**
	 * True when the search found videos or a person.
	 */
	public boolean hasResults() {
		// Related hits alone do not count: zero items, three related and no person gives false.
		return (items != null && items.length > 0) || people != null;
	}

	/**
	 * One hit. An info type 2 is a rating; other types are shown as text.
	 */
	public static class SearchItem {
		public String title;
		public String coverUrl;
		public String url;
		public String playUrl;
		public int firstInfoType;
		public String firstInfoValue;
		public int secondInfoType;
		public String secondInfoValue;
	}

	public static class SearchPeople {
		public int id;
		public String name;
		public long weiboId;
	}
}
