/*
 * Parcelable creator for PeopleDetailInfo: it builds one from a Parcel with its Parcel
 * constructor, or returns an empty array of the given size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class PeopleDetailInfoCreator implements
		Parcelable.Creator<PeopleDetailInfo> {

	@Override
	public PeopleDetailInfo createFromParcel(Parcel source) {
		return new PeopleDetailInfo(source);
	}

	@Override
	public PeopleDetailInfo[] newArray(int size) {
		return new PeopleDetailInfo[size];
	}
}
