/*
 * Holds the hot words and parcels them as one string array. The anonymous creator builds a fresh
 * object and fills only words.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The hot search words.
 */
public class SearchWords extends ServiceResultBase implements Parcelable {
	public static final Parcelable.Creator<SearchWords> CREATOR = new Parcelable.Creator<SearchWords>() {
		@Override
		public SearchWords createFromParcel(Parcel source) {
			SearchWords result = new SearchWords();
			// success is not in the parcel, so a copy keeps the default false.
			result.words = source.createStringArray();
			return result;
		}

		@Override
		public SearchWords[] newArray(int size) {
			return new SearchWords[size];
		}
	};

	public String[] words;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(words);
	}
}
