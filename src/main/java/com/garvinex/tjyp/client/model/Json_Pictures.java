/*
 * Holds one picture record and lets it cross Android component boundaries as a Parcelable. Only
 * six fields travel through the parcel: mediaid, medianame, filepath, catename, filetype and
 * summary. writeToParcel writes them in a fixed order, and CREATOR reads them back in that same
 * order through the setters. Every other field comes back from the parcel as 0 or null.
 */
package com.garvinex.tjyp.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Json_Pictures extends Json_Result implements Parcelable {
    /**
     * Exposed through getId and setId; CREATOR restores it with setId.
     */
    private long mediaid;// 图片ID
    private long uaid;
    private String uaname;
    private long cateid;
    private String catename;// 分类名称
    private long siteid;
    private String filepath;// 图片地址
    private String filetype;// 图片类型
    private String medianame;// 图片描述
    private String summary;// 图片描叙

    private int displayorder;
    private String createip;
    private String updateip;
    private String tag;
    private int state;
    private String websiteurl;
    /**
     * Has a getter and setter but is not written to the parcel, so an unparcelled copy holds 0.
     */
    private long line;

    public long getLine() {
        return line;
    }

    public void setLine(long line) {
        this.line = line;
    }

    public String getWebsiteurl() {
        return websiteurl;
    }

    public void setWebsiteurl(String websiteurl) {
        this.websiteurl = websiteurl;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public int getState() {
        return state;
    }

    public long getUaid() {
        return uaid;
    }

    public long getCateid() {
        return cateid;
    }

    public long getSiteid() {
        return siteid;
    }

    public long getId() {
        return mediaid;
    }

    public void setId(long id) {
        this.mediaid = id;
    }

    public String getTag() {
        return tag;
    }

    public String getCreateip() {
        return createip;
    }

    public String getUaname() {
        return uaname;
    }

    public String getUpdateip() {
        return updateip;
    }

    public Json_Pictures() {
        super();
    }

    /**
     * 图片地址
     */
    public String getPath() {
        return filepath;
    }

    /**
     * 图片地址
     */
    public void setPath(String path) {
        this.filepath = path;
    }

    /**
     * 图片文件类型
     */
    public String getFileType() {
        return filetype;
    }

    /**
     * 图片文件类型
     */
    public void setFileType(String fileType) {
        this.filetype = fileType;
    }

    /**
     * 图片描述
     */
    public String getMediaName() {
        return medianame;
    }

    /**
     * 图片描述
     */
    public void setMediaName(String name) {
        this.medianame = name;
    }

    /**
     * 图片描述
     */
    public String getSummary() {
        return summary;
    }

    /**
     * 图片描述
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * 分类名称
     */
    public String getCatename() {
        return catename;
    }

    /**
     * 分类名称
     */
    public void setCatename(String catename) {
        this.catename = catename;
    }

    /**
     * Returns 0 because the parcel holds only a long and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * cateid is not parcelled, so a value set here is lost after a round trip through a Parcel.
     */
    public void setCateid(long cateid) {
        this.cateid = cateid;

    }


    /**
     * Writes a long followed by five strings. createFromParcel must read the same types in the
     * same order, so reordering, adding or removing a write here needs the same change there, or
     * later fields get the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaid);
        dest.writeString(medianame);
        dest.writeString(filepath);
        dest.writeString(catename);
        dest.writeString(filetype);
        dest.writeString(summary);
    }

    /**
     * Parcelable needs this static field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Json_Pictures> CREATOR = new Creator<Json_Pictures>() {

        @Override
        public Json_Pictures[] newArray(int size) {
            return new Json_Pictures[size];
        }

        @Override
        public Json_Pictures createFromParcel(Parcel source) {
            // Starts from the no-arg constructor, so every field that is not parcelled keeps its
            // default. Each read matches a write: the second value read is the medianame string,
            // which goes to setMediaName.
            Json_Pictures p = new Json_Pictures();
            p.setId(source.readLong());
            p.setMediaName(source.readString());
            p.setPath(source.readString());
            p.setCatename(source.readString());
            p.setFileType(source.readString());
            p.setSummary(source.readString());
            return p;
        }
    };

    @Override
    public String toString() {
        // Shows only filepath; with a null path the result is " image = null".
        return " image = " + filepath;
    }
}
