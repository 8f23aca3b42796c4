/*
 * Holds the collection list. Each Collection is Parcelable, and its constructor and writeToParcel
 * handle id, name and the two url arrays in the same order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The home page's video collections.
 */
public class Collections extends ServiceResultBase {
	public Collection[] items;

	public static class Collection implements Parcelable {
		public static final Parcelable.Creator<Collection> CREATOR = new CollectionCreator();

		public int id;
		public String name;
		public String[] imageUrls;
		/** The click urls of the images. */
		public String[] clickUrls;

		public Collection() {
		}

		Collection(Parcel source) {
			id = source.readInt();
			name = source.readString();
			// createStringArray gives back null for an array that was written as null, so null
			// arrays survive the round trip.
			imageUrls = source.createStringArray();
			clickUrls = source.createStringArray();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(name);
			dest.writeStringArray(imageUrls);
			dest.writeStringArray(clickUrls);
		}
	}
}
