/*
 * Rebuilds FilterList.FilterItem objects from a Parcel through their Parcel constructor, and
 * allocates arrays of them of a requested size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class FilterItemCreator implements Parcelable.Creator<FilterList.FilterItem> {

	@Override
	public FilterList.FilterItem createFromParcel(Parcel source) {
		return new FilterList.FilterItem(source);
	}

	@Override
	public FilterList.FilterItem[] newArray(int size) {
		return new FilterList.FilterItem[size];
	}
}
