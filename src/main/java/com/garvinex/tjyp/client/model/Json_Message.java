/*
 * Carries one message record: sender, content, state, creation and reply details, score, company
 * and line, plus a free-form map. It moves between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel go through every field, map first, in the same order,
 * so the two must always change together. Ids are stored as primitive long, but most of their
 * accessors take and return a boxed Long.
 */
package com.garvinex.tjyp.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Json_Message implements Parcelable {

	private static final long serialVersionUID = 8238307950011782546L;
	/**
	 * Named values for the state field. Nothing in this class compares state against them;
	 * getState returns the raw int.
	 */
	public static final int MESSAGE_STATE_PASSED = 2;
	public static final int MESSAGE_STATE_DELETEED = 3;
	/**
	 * Public and mutable, and written to the parcel with writeMap, so every value put in it must
	 * be a type Parcel can write, or writeToParcel throws.
	 */
	public HashMap<String, Object> map = new HashMap<String, Object>();
	private long siteid;
	private long senderuaid;
	private String senderuaname;
	private String content;
	private int state;
	private String createtime;
	private String createip;
	private long uaid;
	private String uaname;
	private long messageid;
	private int score;
	private String replycontent;
	private String replytime;
	private String replyip;
	private long companyid;
	private long line;

	/**
	 * Autoboxes the primitive field, so the result is never null; an unset siteid reads as 0.
	 */
	public Long getSiteid() {
		return this.siteid;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The parcel has no field names or markers, so this exact sequence is the only thing
	 * createFromParcel relies on to match values to fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(map);
		dest.writeLong(siteid);
		dest.writeLong(senderuaid);
		dest.writeString(senderuaname);
		dest.writeString(content);
		dest.writeInt(state);
		dest.writeString(createtime);
		dest.writeString(createip);
		dest.writeLong(uaid);
		dest.writeString(uaname);
		dest.writeLong(messageid);
		dest.writeInt(score);
		dest.writeString(replycontent);
		dest.writeString(replytime);
		dest.writeString(replyip);
		dest.writeLong(companyid);
		dest.writeLong(line);
	}

	public static final Parcelable.Creator<Json_Message> CREATOR = new Parcelable.Creator<Json_Message>() {

		@Override
		public Json_Message createFromParcel(Parcel source) {

			Json_Message jsonMessage = new Json_Message();
			// Reads back the map written first; the given class loader is the one used to load any
			// Parcelable or Serializable values inside it.
			jsonMessage.map = source.readHashMap(HashMap.class.getClassLoader());
			jsonMessage.siteid = source.readLong();
			jsonMessage.senderuaid = source.readLong();
			jsonMessage.senderuaname = source.readString();
			jsonMessage.content = source.readString();
			jsonMessage.state = source.readInt();
			jsonMessage.createtime = source.readString();
			jsonMessage.createip = source.readString();
			jsonMessage.uaid = source.readLong();
			jsonMessage.uaname = source.readString();
			jsonMessage.messageid = source.readLong();
			jsonMessage.score = source.readInt();
			jsonMessage.replycontent = source.readString();
			jsonMessage.replytime = source.readString();
			jsonMessage.replyip = source.readString();
			jsonMessage.companyid = source.readLong();
			jsonMessage.line = source.readLong();
			return jsonMessage;
		}

		@Override
		public Json_Message[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill.
			return new Json_Message[size];
		}
	};

	/**
	 * Takes a boxed Long and stores it in a primitive field, so passing null throws
	 * NullPointerException at unboxing. The other Long setters below behave the same way.
	 */
	public void setSiteid(Long siteid) {
		this.siteid = siteid;
	}

	public Long getSenderuaid() {
		return senderuaid;
	}

	public void setSenderuaid(Long senderuaid) {
		this.senderuaid = senderuaid;
	}

	public String getSenderuaname() {
		return senderuaname;
	}

	public void setSenderuaname(String senderuaname) {
		this.senderuaname = senderuaname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreateip() {
		return createip;
	}

	public void setCreateip(String createip) {
		this.createip = createip;
	}

	public Long getUaid() {
		return uaid;
	}

	public void setUaid(Long uaid) {
		this.uaid = uaid;
	}

	public String getUaname() {
		return uaname;
	}

	public void setUaname(String uaname) {
		this.uaname = uaname;
	}

	public Long getMessageid() {
		return messageid;
	}

	public void setMessageid(Long messageid) {
		this.messageid = messageid;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public String getReplyip() {
		return replyip;
	}

	public void setReplyip(String replyip) {
		this.replyip = replyip;
	}

	/**
	 * Unlike the other id accessors, these use primitive long in both directions.
	 */
	public long getCompanyid() {
		return companyid;
	}

	public void setCompanyid(long companyid) {
		this.companyid = companyid;
	}

	public long getLine() {
		return line;
	}

	public void setLine(long line) {
		this.line = line;
	}

}
