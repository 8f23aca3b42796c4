/*
 * Rebuilds PeopleDetailInfo.PeopleVideos objects from a Parcel via their Parcel constructor, and
 * allocates PeopleVideos arrays when Android unparcels them as a typed array.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class PeopleVideosCreator implements
		Parcelable.Creator<PeopleDetailInfo.PeopleVideos> {

	@Override
	public PeopleDetailInfo.PeopleVideos createFromParcel(Parcel source) {
		return new PeopleDetailInfo.PeopleVideos(source);
	}

	@Override
	public PeopleDetailInfo.PeopleVideos[] newArray(int size) {
		return new PeopleDetailInfo.PeopleVideos[size];
	}

}
