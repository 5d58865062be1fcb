package com.garvinex.tjyp.client.model;

/**
 * Common part of the server replies. success is the text "true" or "false", message is shown to
 * the user. Not Serializable, so Parcelable subclasses keep one putExtra overload.
 */
public class Json_Result {
	private String success;
	private String message;
	private String code;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
