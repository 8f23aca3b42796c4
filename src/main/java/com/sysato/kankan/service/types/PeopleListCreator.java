/*
 * Parcelable creator that rebuilds a PeopleList from a Parcel and allocates PeopleList arrays of a
 * requested size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class PeopleListCreator implements Parcelable.Creator<PeopleList> {

	@Override
	public PeopleList createFromParcel(Parcel source) {
		return new PeopleList(source);
	}

	@Override
	public PeopleList[] newArray(int size) {
		return new PeopleList[size];
	}
}
