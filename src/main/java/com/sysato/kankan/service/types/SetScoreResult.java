/*
 * Holds the score state of one video and parcels it as a long, a float and an int, in that order.
 * The anonymous creator reads them back into a new instance.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video's score after the user scored it, as SetScoreParser reads it from the video element.
 */
public class SetScoreResult extends ServiceResultBase implements Parcelable {
	public static final Parcelable.Creator<SetScoreResult> CREATOR = new Parcelable.Creator<SetScoreResult>() {
		@Override
		public SetScoreResult createFromParcel(Parcel source) {
			SetScoreResult result = new SetScoreResult();
			// The order is videoId, averageScore, scoreCount, as writeToParcel writes them;
			// success is not parcelled and stays false.
			result.videoId = source.readLong();
			result.averageScore = source.readFloat();
			result.scoreCount = source.readInt();
			return result;
		}

		@Override
		public SetScoreResult[] newArray(int size) {
			return new SetScoreResult[size];
		}
	};

	public long videoId;
	public float averageScore;
	public int scoreCount;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(videoId);
		dest.writeFloat(averageScore);
		dest.writeInt(scoreCount);
	}
}
