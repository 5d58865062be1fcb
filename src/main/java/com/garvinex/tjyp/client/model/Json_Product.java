/*
 * Holds one product record and carries it across Android component boundaries as a Parcelable.
 * writeToParcel writes sixteen fields in a fixed order, and CREATOR assigns them directly, in the
 * same order, to a fresh instance. line is the one field left out, so it reads back as 0. Several
 * accessor pairs share one field: getId and getProductId both read producid, getImage and getLogo
 * both read image, and getSummaryName reads summary.
 */
package com.garvinex.tjyp.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Json_Product extends Json_Result implements Parcelable {
    /**
     * Read and written by both getId/setId and getProductId/setProductId, so either pair changes
     * the same value.
     */
    private long producid;
    private String productname;
    private String summary;
    private String content;
    private String catename;
    private String price;
    /**
     * Shared by getImage/setImage and getLogo/setLogo; setting one changes what the other returns.
     */
    private String image;
    private int toppro;
    private long siteid;
    private long cateid;
    private long view;
    private long mediaid;
    private String tag;
    private String serialnumber;
    private String websiteurl;
    private int state;
    /**
     * Not written to the parcel, so it is 0 after createFromParcel.
     */
    private long line;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(producid);
        dest.writeString(productname);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(catename);
        dest.writeString(price);
        dest.writeString(image);
        dest.writeInt(toppro);
        dest.writeLong(siteid);
        dest.writeLong(cateid);
        dest.writeLong(view);
        dest.writeLong(mediaid);
        dest.writeString(tag);
        dest.writeString(serialnumber);
        dest.writeString(websiteurl);
        dest.writeInt(state);
    }

    public static final Creator<Json_Product> CREATOR = new Creator<Json_Product>() {

        @Override
        public Json_Product[] newArray(int size) {
            return new Json_Product[size];
        }

        @Override
        public Json_Product createFromParcel(Parcel source) {
            // Assigns the fields directly rather than through setters. The first readInt goes to
            // toppro because it follows the six string reads, matching the writes in
            // writeToParcel.
            Json_Product jsonProduct = new Json_Product();
            jsonProduct.producid = source.readLong();
            jsonProduct.productname = source.readString();
            jsonProduct.summary = source.readString();
            jsonProduct.content = source.readString();
            jsonProduct.catename = source.readString();
            jsonProduct.price = source.readString();
            jsonProduct.image = source.readString();
            jsonProduct.toppro = source.readInt();
            jsonProduct.siteid = source.readLong();
            jsonProduct.cateid = source.readLong();
            jsonProduct.view = source.readLong();
            jsonProduct.mediaid = source.readLong();
            jsonProduct.tag = source.readString();
            jsonProduct.serialnumber = source.readString();
            jsonProduct.websiteurl = source.readString();
            jsonProduct.state = source.readInt();
            return jsonProduct;
        }
    };

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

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

    public int getToppro() {
        return toppro;
    }

    public long getId() {
        return producid;
    }

    public void setId(long id) {
        this.producid = id;
    }

    public long getSiteid() {
        return siteid;
    }

    public long getCateid() {
        return cateid;
    }

    public long getView() {
        return view;
    }

    public long getMediaid() {
        return mediaid;
    }

    public String getTag() {
        return tag;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    /**
     * 产品内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 产品内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 产品简述
     */
    public String getSummaryName() {
        return summary;
    }

    /**
     * 产品简述
     */
    public void setSummaryName(String summary) {
        this.summary = summary;
    }

    /**
     * 分类名称
     */
    public String getCatename() {
        return catename;
    }

    /**
     * 产品编号
     */
    public long getProductId() {
        return producid;
    }

    /**
     * 产品编号
     */
    public void setProductId(long productId) {
        this.producid = productId;
    }

    /**
     * 产品图片
     */
    public String getImage() {
        return image;
    }

    /**
     * 产品图片
     */
    public void setImage(String Image) {
        this.image = Image;
    }

    /**
     * Another accessor for image, the same value getImage returns.
     */
    public String getLogo() {
        return image;
    }

    public void setLogo(String logo) {
        this.image = logo;
    }

    public String getProductName() {
        return productname;
    }

    public void setProductName(String productname) {
        this.productname = productname;
    }

    /**
     * 产品价格
     */
    public String getPrice() {
        return price;
    }

    /**
     * 产品价格
     */
    public void setPrice(String price) {
        this.price = price;
    }
}
