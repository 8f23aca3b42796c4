/*
 * Parcelable creator that rebuilds a HomePage from a Parcel and allocates HomePage arrays of a
 * requested size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class HomePageCreator implements Parcelable.Creator<HomePage> {

	@Override
	public HomePage createFromParcel(Parcel source) {
		return new HomePage(source);
	}

	@Override
	public HomePage[] newArray(int size) {
		return new HomePage[size];
	}
}
