/*
 * Parcelable creator that rebuilds a MessageList from a Parcel and allocates MessageList arrays of
 * a requested size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageListCreator implements Parcelable.Creator<MessageList> {

	@Override
	public MessageList createFromParcel(Parcel source) {
		return new MessageList(source);
	}

	@Override
	public MessageList[] newArray(int size) {
		return new MessageList[size];
	}
}
