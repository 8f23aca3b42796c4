/*
 * Rebuilds HomePage.HomePageItem objects from a Parcel using their Parcel constructor, and
 * allocates item arrays of a given size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class HomePageItemCreator implements
		Parcelable.Creator<HomePage.HomePageItem> {

	@Override
	public HomePage.HomePageItem createFromParcel(Parcel source) {
		return new HomePage.HomePageItem(source);
	}

	@Override
	public HomePage.HomePageItem[] newArray(int size) {
		return new HomePage.HomePageItem[size];
	}
}
