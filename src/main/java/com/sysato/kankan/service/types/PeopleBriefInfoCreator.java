/*
 * Rebuilds PeopleList.PeopleBriefInfo objects from a Parcel through their Parcel constructor, and
 * allocates arrays of them for Android's unparceling.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class PeopleBriefInfoCreator implements
		Parcelable.Creator<PeopleList.PeopleBriefInfo> {

	@Override
	public PeopleList.PeopleBriefInfo createFromParcel(Parcel source) {
		return new PeopleList.PeopleBriefInfo(source);
	}

	@Override
	public PeopleList.PeopleBriefInfo[] newArray(int size) {
		return new PeopleList.PeopleBriefInfo[size];
	}
}
