/*
 * Holds brief entries for several people and parcels them after the JsonBasicInfo envelope. super
 * writes status, message, timestamp and errorCode, then the people array follows, and the Parcel
 * constructor reads them back in that order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

public class PeopleList extends JsonBasicInfo {
	public static final Parcelable.Creator<PeopleList> CREATOR = new PeopleListCreator();

	public PeopleBriefInfo[] people;

	public PeopleList() {
	}

	PeopleList(Parcel source) {
		super(source);
		people = ParcelHelper.readParcelableArray(source, PeopleBriefInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		ParcelHelper.writeParcelableArray(dest, people, flags);
	}

	/**
	 * One person: id, name and image url.
	 */
	public static class PeopleBriefInfo implements Parcelable {
		public static final Parcelable.Creator<PeopleBriefInfo> CREATOR = new PeopleBriefInfoCreator();

		public String name;
		public String id;
		public String imageUrl;

		public PeopleBriefInfo() {
		}

		/**
		 * The order is name, id, imageUrl, with id second rather than first, so this and
		 * writeToParcel must change together.
		 */
		PeopleBriefInfo(Parcel source) {
			name = source.readString();
			id = source.readString();
			imageUrl = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(id);
			dest.writeString(imageUrl);
		}
	}
}
