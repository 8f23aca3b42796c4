/*
 * A result holder that is itself Parcelable and writes its array through ParcelHelper.
 * FeedbackInfo writes its own fields, using ParcelHelper's boolean helpers for resolved. Each
 * reader must mirror its writer's order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's feedbacks and the replies to them.
 */
public class FeedbackList extends ServiceResultBase implements Parcelable {
	public static final Parcelable.Creator<FeedbackList> CREATOR = new FeedbackListCreator();

	public FeedbackInfo[] feedbacks;

	public FeedbackList() {
	}

	FeedbackList(Parcel source) {
		// This must stay the counterpart of writeParcelableArray in writeToParcel, or the array
		// will not be read back.
		feedbacks = ParcelHelper.readParcelableArray(source, FeedbackInfo.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelHelper.writeParcelableArray(dest, feedbacks, flags);
	}

	/**
	 * One feedback or reply: when it was written and its text.
	 */
	public static class FeedbackInfo implements Parcelable {
		public static final Parcelable.Creator<FeedbackInfo> CREATOR = new FeedbackInfoCreator();

		public boolean resolved;
		public String createdAt;
		public String message;

		public FeedbackInfo() {
		}

		FeedbackInfo(Parcel source) {
			// Reads resolved, createdAt and message in the order writeToParcel writes them.
			resolved = ParcelHelper.readBoolean(source);
			createdAt = source.readString();
			message = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			ParcelHelper.writeBoolean(dest, resolved);
			dest.writeString(createdAt);
			dest.writeString(message);
		}
	}
}
