/*
 * Identifies one cached video list, either by filter fields (type, order, tag, year, area) or by
 * category alone. Each constructor fills the unused fields with -1 or null and builds a string
 * from all seven fields for hashCode.
 */
package com.sysato.kankan.util;

class CacheKey {
	int type;
	int order;
	int tag;
	String year;
	String area;
	int category;
	String searchWord;
	String key;
	
	public CacheKey(int type, int order, int tag, String year, String area) {
		this.type = type;
		this.order = order;
		this.tag = tag;
		this.year = year;
		this.area = area;
		this.category = -1;
		this.searchWord = null;
		// String.format writes nulls as "null"; for example CacheKey(1, 0, 2, null, null) gives
		// "102nullnull-1null".
		key = String.format("%d%d%d%s%s%d%s", type, order, tag, year, area, category, searchWord);
	}
	
	public CacheKey(int category) {
		this.type = -1;
		this.order = -1;
		this.tag = -1;
		this.year = null;
		this.area = null;
		this.category = category;
		this.searchWord = null;
		key = String.format("%d%d%d%s%s%d%s", type, order, tag, year, area, category, searchWord);
	}
	
	/**
	 * Compares by searchWord when it is set, otherwise by category when it is 0 or more, otherwise
	 * field by field, where a null year or area matches only null.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof CacheKey) {
			CacheKey key = (CacheKey) o;
			if (searchWord != null) {
				result = searchWord.equals(key.searchWord);
			} else if (category >= 0) {
				result = (category == key.category);
			} else if (type == key.type && order == key.order && tag == key.tag
					&& ((year == null && key.year == null) || (year != null && year.equals(key.year)))
					&& ((area == null && key.area == null) || (area != null && area.equals(key.area)))) {
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
