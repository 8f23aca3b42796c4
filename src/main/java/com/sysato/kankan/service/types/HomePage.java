/*
 * Extends JsonBasicInfo and chains its Parcel handling: the constructor calls super first and
 * writeToParcel writes super first, so the base fields come before the items in the stream.
 * HomePageItem writes and reads its five fields in one fixed order and handles isAd through
 * ParcelHelper.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The home page banners.
 */
public class HomePage extends JsonBasicInfo {
	public static final Parcelable.Creator<HomePage> CREATOR = new HomePageCreator();

	public HomePageItem[] items;

	public HomePage() {
	}

	HomePage(Parcel source) {
		// The base fields must be read before the items because they were written first.
		super(source);
		items = ParcelHelper.readParcelableArray(source, HomePageItem.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The items are written after the base fields, matching the read order in the Parcel
		// constructor.
		ParcelHelper.writeParcelableArray(dest, items, flags);
	}

	/**
	 * One banner: coverUrl and wideCoverUrl (for wide screens) are its images, infoUrl what a
	 * click opens.
	 */
	public static class HomePageItem implements Parcelable {
		public static final Parcelable.Creator<HomePageItem> CREATOR = new HomePageItemCreator();

		public int itemId;
		public boolean isAd;
		public String coverUrl;
		public String wideCoverUrl;
		public String infoUrl;

		public HomePageItem() {
		}

		HomePageItem(Parcel source) {
			itemId = source.readInt();
			// The boolean goes through ParcelHelper, matching writeBoolean in writeToParcel; the
			// field order must stay the same on both sides.
			isAd = ParcelHelper.readBoolean(source);
			coverUrl = source.readString();
			wideCoverUrl = source.readString();
			infoUrl = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(itemId);
			ParcelHelper.writeBoolean(dest, isAd);
			dest.writeString(coverUrl);
			dest.writeString(wideCoverUrl);
			dest.writeString(infoUrl);
		}
	}
}
