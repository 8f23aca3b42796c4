package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video's score after the user scored it. SetScoreParser fills it: id → count, avg_score →
 * score, score_count → rank.
 */
public class SetScoreResult extends SelectableBase implements Parcelable {
	public static final Parcelable.Creator<SetScoreResult> CREATOR = new Parcelable.Creator<SetScoreResult>() {
		@Override
		public SetScoreResult createFromParcel(Parcel source) {
			SetScoreResult result = new SetScoreResult();
			result.count = source.readLong();
			result.score = source.readFloat();
			result.rank = source.readInt();
			return result;
		}

		@Override
		public SetScoreResult[] newArray(int size) {
			return new SetScoreResult[size];
		}
	};

	public long count;
	public float score;
	public int rank;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(count);
		dest.writeFloat(score);
		dest.writeInt(rank);
	}
}
