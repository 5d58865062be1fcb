package com.garvinex.tjyp.client.model;

/**
 * 手机号码归属地: province, city and carrier of a mobile number.
 */
public class MobileNumBelong {
	private String province;
	private String city;
	private String vendor;

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getVendor() {
		return vendor;
	}
}
