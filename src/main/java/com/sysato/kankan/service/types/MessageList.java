/*
 * Holds a list of messages and moves it through a Parcel. The list goes as one array through
 * ParcelHelper, and each Message writes its seven fields in a fixed order that its Parcel
 * constructor reads back in the same order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageList extends ServiceResultBase implements Parcelable {
	public static final Parcelable.Creator<MessageList> CREATOR = new MessageListCreator();

	/**
	 * This array is the whole parcelled state: the success flag inherited from ServiceResultBase
	 * is not written, so a copy read from a parcel has success false.
	 */
	public Message[] messages;

	public MessageList() {
	}

	MessageList(Parcel source) {
		messages = ParcelHelper.readParcelableArray(source, Message.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelHelper.writeParcelableArray(dest, messages, flags);
	}

	/**
	 * One message; name is its type's name, status 0 unread, 1 read, 2 deleted.
	 */
	public static class Message implements Parcelable {
		public static final Parcelable.Creator<Message> CREATOR = new MessageCreator();

		public int id;
		public int type;
		public String name;
		public String title;
		public String url;
		public String createTime;
		public int status;

		public Message() {
		}

		Message(Parcel source) {
			id = source.readInt();
			type = source.readInt();
			name = source.readString();
			title = source.readString();
			url = source.readString();
			createTime = source.readString();
			status = source.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeInt(type);
			dest.writeString(name);
			dest.writeString(title);
			dest.writeString(url);
			dest.writeString(createTime);
			dest.writeInt(status);
		}
	}
}
