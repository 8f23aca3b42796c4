/*
 * Parcelable creator that rebuilds a FeedbackList from a Parcel and allocates FeedbackList arrays
 * of a given size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedbackListCreator implements Parcelable.Creator<FeedbackList> {

	@Override
	public FeedbackList createFromParcel(Parcel source) {
		return new FeedbackList(source);
	}

	@Override
	public FeedbackList[] newArray(int size) {
		return new FeedbackList[size];
	}
}
