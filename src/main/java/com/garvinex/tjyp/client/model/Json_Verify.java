package com.garvinex.tjyp.client.model;

/**
 * Signature block of a signed request: time is "yyyyMMddHHmmss", permit the MD5 of the request.
 */
public class Json_Verify {
	private String time;
	private String permit;

	public void setTime(String time) {
		this.time = time;
	}

	public void setPermit(String permit) {
		this.permit = permit;
	}
}
