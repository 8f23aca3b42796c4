/*
 * Holds a titled list of recommended applications and moves it through a Parcel: the title first,
 * then the items array. Each item writes its five strings in a fixed order that its Parcel
 * constructor reads back.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The recommended applications.
 */
public class RecommendationList extends ServiceResultBase implements Parcelable {
	public static final Parcelable.Creator<RecommendationList> CREATOR = new RecommendationListCreator();

	public String title;
	public RecommendationInfo[] items;

	public RecommendationList() {
	}

	/**
	 * success is not part of the parcel, so a copy read back keeps the default false.
	 */
	RecommendationList(Parcel source) {
		title = source.readString();
		items = ParcelHelper.readParcelableArray(source, RecommendationInfo.CREATOR);
	}

	/**
	 * True for both a null and a zero-length array, so callers need no null check of their own.
	 */
	public boolean isEmpty() {
		return items == null || items.length == 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		ParcelHelper.writeParcelableArray(dest, items, flags);
	}

	/**
	 * One application: uri is the intent that opens it, downloadUrl its apk.
	 */
	public static class RecommendationInfo implements Parcelable {
		public static final Parcelable.Creator<RecommendationInfo> CREATOR = new RecommendationInfoCreator();

		public String name;
		public String description;
		public String iconUrl;
		public String uri;
		public String downloadUrl;

		public RecommendationInfo() {
		}

		/**
		 * The order must match writeToParcel: name, description, iconUrl, uri, downloadUrl.
		 */
		RecommendationInfo(Parcel source) {
			name = source.readString();
			description = source.readString();
			iconUrl = source.readString();
			uri = source.readString();
			downloadUrl = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(description);
			dest.writeString(iconUrl);
			dest.writeString(uri);
			dest.writeString(downloadUrl);
		}
	}
}
