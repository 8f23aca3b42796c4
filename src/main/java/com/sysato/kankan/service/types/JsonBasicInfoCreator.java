/*
 * Parcelable creator for JsonBasicInfo: it reads one instance through its Parcel constructor or
 * allocates an array of the requested size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class JsonBasicInfoCreator implements Parcelable.Creator<JsonBasicInfo> {

	@Override
	public JsonBasicInfo createFromParcel(Parcel source) {
		return new JsonBasicInfo(source);
	}

	@Override
	public JsonBasicInfo[] newArray(int size) {
		return new JsonBasicInfo[size];
	}
}
