/*
 * Unparceling factory for RecommendationList.RecommendationInfo: each object is read by its Parcel
 * constructor, and arrays of the requested size are allocated empty, ready to be filled.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommendationInfoCreator implements
		Parcelable.Creator<RecommendationList.RecommendationInfo> {

	@Override
	public RecommendationList.RecommendationInfo createFromParcel(Parcel source) {
		return new RecommendationList.RecommendationInfo(source);
	}

	@Override
	public RecommendationList.RecommendationInfo[] newArray(int size) {
		return new RecommendationList.RecommendationInfo[size];
	}

}
