/*
 * Unparceling factory for CollectionList.CollectionItem: each instance is read by its Parcel
 * constructor, which has to consume fields in the order they were written.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class CollectionItemCreator implements Parcelable.Creator<CollectionList.CollectionItem> {

	@Override
	public CollectionList.CollectionItem createFromParcel(Parcel source) {
		return new CollectionList.CollectionItem(source);
	}

	@Override
	public CollectionList.CollectionItem[] newArray(int size) {
		return new CollectionList.CollectionItem[size];
	}
}
