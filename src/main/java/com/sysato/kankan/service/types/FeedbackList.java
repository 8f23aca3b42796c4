package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's feedbacks and the replies to them.
 */
public class FeedbackList extends SelectableBase implements Parcelable {
	public static final Parcelable.Creator<FeedbackList> CREATOR = new FeedbackListCreator();

	public FeedbackInfo[] feedbacks;

	public FeedbackList() {
	}

	FeedbackList(Parcel source) {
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
	 * FeedbackListParser fills content from created_at and reply from message.
	 */
	public static class FeedbackInfo implements Parcelable {
		public static final Parcelable.Creator<FeedbackInfo> CREATOR = new FeedbackInfoCreator();

		public boolean resolved;
		public String content;
		public String reply;

		public FeedbackInfo() {
		}

		FeedbackInfo(Parcel source) {
			resolved = ParcelHelper.readBoolean(source);
			content = source.readString();
			reply = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			ParcelHelper.writeBoolean(dest, resolved);
			dest.writeString(content);
			dest.writeString(reply);
		}
	}
}
