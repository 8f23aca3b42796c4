/*
 * A result holder whose items are Parcelable, so they can be put into Intents and Bundles. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The items of one home page collection.
 */
public class CollectionList extends ServiceResultBase {
	public CollectionItem[] items;

	/**
	 * One item. A line type is -1 or 2 for plain text, 0 for a play count, 1 for a rating.
	 */
	public static class CollectionItem implements Parcelable {
		/**
		 * Parcelable requires this static CREATOR field; CollectionItemCreator builds items from a
		 * Parcel.
		 */
		public static final Parcelable.Creator<CollectionItem> CREATOR = new CollectionItemCreator();

		public String title;
		public String coverUrl;
		public String infoUrl;
		public String linkUrl;
		public int line1Type;
		public String line1Value;
		public int line2Type;
		public String line2Value;

		public CollectionItem() {
		}

		/**
		 * The order here must match writeToParcel. Swapping two strings would silently swap their
		 * values, and moving an int would misread the stream that follows.
		 */
		CollectionItem(Parcel source) {
			title = source.readString();
			coverUrl = source.readString();
			infoUrl = source.readString();
			linkUrl = source.readString();
			line1Type = source.readInt();
			line1Value = source.readString();
			line2Type = source.readInt();
			line2Value = source.readString();
		}

		@Override
		public int describeContents() {
			// 0 means the item holds no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeString(coverUrl);
			dest.writeString(infoUrl);
			dest.writeString(linkUrl);
			dest.writeInt(line1Type);
			dest.writeString(line1Value);
			dest.writeInt(line2Type);
			dest.writeString(line2Value);
		}
	}
}
