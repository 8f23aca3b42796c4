/*
 * Holds the filter items. Each FilterItem is Parcelable, and its id and name are written and read
 * back in the same order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The years, areas or tags a channel can be filtered by.
 */
public class FilterList extends ServiceResultBase {
	public FilterItem[] items;

	public static class FilterItem implements Parcelable {
		public static final Parcelable.Creator<FilterItem> CREATOR = new FilterItemCreator();

		public int id;
		public String name;

		public FilterItem() {
		}

		/**
		 * This order must match writeToParcel: the int first, then the string.
		 */
		FilterItem(Parcel source) {
			id = source.readInt();
			name = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(name);
		}
	}
}
