/*
 * Parcelable creator that rebuilds a RecommendationList from a Parcel through its Parcel
 * constructor, and allocates arrays of a requested size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommendationListCreator implements
		Parcelable.Creator<RecommendationList> {

	@Override
	public RecommendationList createFromParcel(Parcel source) {
		return new RecommendationList(source);
	}

	@Override
	public RecommendationList[] newArray(int size) {
		return new RecommendationList[size];
	}
}
