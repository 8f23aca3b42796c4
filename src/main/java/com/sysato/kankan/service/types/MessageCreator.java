/*
 * Rebuilds MessageList.Message objects from a Parcel via their Parcel constructor, and creates
 * Message arrays of a given size.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator<MessageList.Message> {

	@Override
	public MessageList.Message createFromParcel(Parcel source) {
		return new MessageList.Message(source);
	}

	@Override
	public MessageList.Message[] newArray(int size) {
		return new MessageList.Message[size];
	}
}
