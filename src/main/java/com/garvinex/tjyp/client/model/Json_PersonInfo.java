/*
 * A profile goes into a Parcel as nickname, mobile and address, in that order, and CREATOR reads
 * them back in the same order into a new instance. mobile has no setter, so only the creator
 * assigns it here. Changing the order on one side alone swaps values on arrival.
 */
package com.garvinex.tjyp.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person's profile. nickname, mobile and address cross a Parcel; the Json_Result fields arrive
 * as null.
 */
public class Json_PersonInfo extends Json_Result implements Parcelable {
	private String nickname;
	private String mobile;
	private String address;

	public Json_PersonInfo() {
		super();
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written.
		return 0;
	}

	/**
	 * Write order and read order in CREATOR must match.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nickname);
		dest.writeString(mobile);
		dest.writeString(address);
	}

	public static final Parcelable.Creator<Json_PersonInfo> CREATOR = new Creator<Json_PersonInfo>() {

		@Override
		public Json_PersonInfo[] newArray(int size) {
			return new Json_PersonInfo[size];
		}

		@Override
		public Json_PersonInfo createFromParcel(Parcel source) {
			// Built with the no-argument constructor, so the inherited fields stay at their
			// defaults.
			Json_PersonInfo p = new Json_PersonInfo();
			p.nickname = source.readString();
			p.mobile = source.readString();
			p.address = source.readString();
			return p;
		}
	};
}
