/*
 * Holds one person's profile, flower counts and videos, and parcels them after the JsonBasicInfo
 * envelope. The fifteen string fields travel as one string array, then the three flower ints, then
 * the video array. The Parcel constructor and writeToParcel must keep exactly this order and the
 * array's index order.
 */
package com.sysato.kankan.service.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One person's details and videos. flowerState is 1 while the user may still send a flower.
 */
public class PeopleDetailInfo extends JsonBasicInfo {
	public static final Parcelable.Creator<PeopleDetailInfo> CREATOR = new PeopleDetailInfoCreator();

	public String id;
	public String name;
	public String imageUrl;
	public String gender;
	public String bloodType;
	public String height;
	public String birthday;
	public String birthplace;
	public String area;
	public String occupation;
	public String constellation;
	public String alias;
	public String biography;
	public String weiboUid;
	public String representativeWorks;
	public int flowerCount;
	public int flowerState;
	public int remainingFlowers;
	public PeopleVideos[] videos;

	public PeopleDetailInfo() {
	}

	PeopleDetailInfo(Parcel source) {
		// The envelope is read first because writeToParcel writes it first.
		super(source);
		// Each index here must match the field's place in the array writeToParcel builds, id at 0
		// through representativeWorks at 14; a new string field means extending both sides.
		String[] s = source.createStringArray();
		id = s[0];
		name = s[1];
		imageUrl = s[2];
		gender = s[3];
		bloodType = s[4];
		height = s[5];
		birthday = s[6];
		birthplace = s[7];
		area = s[8];
		occupation = s[9];
		constellation = s[10];
		alias = s[11];
		biography = s[12];
		weiboUid = s[13];
		representativeWorks = s[14];
		flowerCount = source.readInt();
		flowerState = source.readInt();
		remainingFlowers = source.readInt();
		videos = ParcelHelper.readParcelableArray(source, PeopleVideos.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeStringArray(new String[] { id, name, imageUrl, gender, bloodType, height,
				birthday, birthplace, area, occupation, constellation, alias, biography, weiboUid,
				representativeWorks });
		dest.writeInt(flowerCount);
		dest.writeInt(flowerState);
		dest.writeInt(remainingFlowers);
		ParcelHelper.writeParcelableArray(dest, videos, flags);
	}

	public static class PeopleVideos implements Parcelable {
		public static final Parcelable.Creator<PeopleVideos> CREATOR = new PeopleVideosCreator();

		public String videoId;
		public String title;
		public String coverUrl;

		public PeopleVideos() {
		}

		/**
		 * Reads videoId, title and coverUrl in the order writeToParcel writes them.
		 */
		PeopleVideos(Parcel source) {
			videoId = source.readString();
			title = source.readString();
			coverUrl = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(videoId);
			dest.writeString(title);
			dest.writeString(coverUrl);
		}
	}
}
