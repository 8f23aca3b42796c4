/*
 * Rebuilds Collections.Collection objects from a Parcel through their Parcel constructor, and
 * allocates arrays of them when Android unparcels a typed array.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectionCreator implements
		Parcelable.Creator<Collections.Collection> {

	@Override
	public Collections.Collection createFromParcel(Parcel source) {
		return new Collections.Collection(source);
	}

	@Override
	public Collections.Collection[] newArray(int size) {
		return new Collections.Collection[size];
	}
}
