/*
 * Static helpers give Parcelable values and arrays a null-aware layout: a leading int, -1 for null
 * and otherwise 1 or the array length, followed by the data. Booleans take one byte. Each read has
 * to mirror its write in order and use the matching creator.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelHelper {
	// a negative length marks a null value
	static final public <T extends Parcelable> T readParcelable(Parcel source,
			Parcelable.Creator<T> creator) {
		if (source.readInt() < 0)
			return null;
		return creator.createFromParcel(source);
	}

	static final public <T extends Parcelable> T[] readParcelableArray(
			Parcel source, Parcelable.Creator<T> creator) {
		int length = source.readInt();
		T[] values = null;
		if (length < 0)
			return null;
		values = creator.newArray(length);
		for (int i = 0; i < length; i++) {
			values[i] = creator.createFromParcel(source);
		}

		return values;
	}

	static final public <T extends Parcelable> void writeParcelable(
			Parcel dest, T value, int flags) {
		if (value == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(1);
			value.writeToParcel(dest, flags);
		}
	}

	static final public <T extends Parcelable> void writeParcelableArray(
			Parcel dest, T[] values, int flags) {
		if (values == null) {
			dest.writeInt(-1);
		} else {
			int length = values.length;
			dest.writeInt(length);
			for (int i = 0; i < length; i++) {
				// No per-element marker is written, so every element has to be non-null, and
				// readParcelableArray reads back exactly length objects.
				values[i].writeToParcel(dest, flags);
			}
		}
	}

	static final public void writeBoolean(Parcel dest, boolean value) {
		dest.writeByte((byte) (value ? 1 : 0));
	}

	static final public boolean readBoolean(Parcel source) {
		// Any byte other than 1 reads as false.
		return source.readByte() == 1;
	}
}
