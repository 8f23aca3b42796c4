/*
 * Carries the four JsonType envelope fields through a Parcel in one fixed order. Subclasses extend
 * that order by calling super first and appending their own fields.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The JSON envelope in a form that can travel in a Bundle; base of the parcelable JSON results.
 */
public class JsonBasicInfo extends JsonType implements Parcelable {
	public static final Parcelable.Creator<JsonBasicInfo> CREATOR = new JsonBasicInfoCreator();

	public JsonBasicInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes.
	 */
	JsonBasicInfo(Parcel source) {
		status = source.readString();
		message = source.readString();
		timestamp = source.readLong();
		errorCode = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeString(message);
		dest.writeLong(timestamp);
		dest.writeInt(errorCode);
	}
}
