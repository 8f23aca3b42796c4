/*
 * Creates FeedbackList.FeedbackInfo objects from a Parcel via their Parcel constructor, and empty
 * FeedbackInfo arrays of a requested size for Android's unparceling.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedbackInfoCreator implements
		Parcelable.Creator<FeedbackList.FeedbackInfo> {

	@Override
	public FeedbackList.FeedbackInfo createFromParcel(Parcel source) {
		return new FeedbackList.FeedbackInfo(source);
	}

	@Override
	public FeedbackList.FeedbackInfo[] newArray(int size) {
		return new FeedbackList.FeedbackInfo[size];
	}

}
