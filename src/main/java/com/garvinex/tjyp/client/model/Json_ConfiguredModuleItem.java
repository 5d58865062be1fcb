package com.garvinex.tjyp.client.model;

/**
 * One configured module (tile or banner). mKey says what a tap does (industrycategory, toshop,
 * wap, alipay, ...); param1 is a company id, paramId a category id, apkUrl and apkName the app to
 * download when it is missing.
 */
public class Json_ConfiguredModuleItem {
	private String name;
	private String img;
	private String url;
	private String mKey;
	private String param1;
	private String paramId;
	private String apkUrl;
	private String apkName;

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getmKey() {
		return mKey;
	}

	public String getParam1() {
		return param1;
	}

	public String getParamId() {
		return paramId;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getApkName() {
		return apkName;
	}
}
