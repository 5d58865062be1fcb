package com.garvinex.tjyp.client.model;

/**
 * Mobile number and the SMS code typed for it, sent to have the code checked.
 */
public class Json_VerifyCodeDto {
	private String mobile;
	private String code;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
