/*
 * An article is filled through its setters or rebuilt from a Parcel. writeToParcel writes the
 * seven article fields in a fixed order, and CREATOR reads them in that order into an instance
 * made with the no-argument constructor. A field added to one side but not the other shifts every
 * later read.
 */
package com.garvinex.tjyp.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company news article. state is 0 under review, 1 published, -1 refused. All seven article
 * fields cross a Parcel; those of Json_Result arrive as null.
 */
public class Json_Article extends Json_Result implements Parcelable {
	private long articleid;
	private String title;
	private String content;
	private String createtime;
	private int state;
	private String author;
	private long cateid;

	public Json_Article() {
		super();
	}

	public long getArticleid() {
		return articleid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getState() {
		return state;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCateid(long cateid) {
		this.cateid = cateid;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags.
		return 0;
	}

	/**
	 * Write order and read order in CREATOR must match.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(articleid);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(createtime);
		dest.writeInt(state);
		dest.writeString(author);
		dest.writeLong(cateid);
	}

	/**
	 * Android looks up this exact static field name to rebuild articles from a Parcel.
	 */
	public static final Parcelable.Creator<Json_Article> CREATOR = new Creator<Json_Article>() {

		@Override
		public Json_Article[] newArray(int size) {
			return new Json_Article[size];
		}

		@Override
		public Json_Article createFromParcel(Parcel source) {
			// A fresh instance, so the Json_Result fields keep their defaults.
			Json_Article a = new Json_Article();
			// Fields are assigned directly, since articleid and createtime have no setters.
			a.articleid = source.readLong();
			a.title = source.readString();
			a.content = source.readString();
			a.createtime = source.readString();
			a.state = source.readInt();
			a.author = source.readString();
			a.cateid = source.readLong();
			return a;
		}
	};
}
