/*
 * Bundles an account, a verify object and a model string. Each starts non-null (a fresh object, or
 * ""), so the getters return non-null values until a setter passes null.
 */
package com.garvinex.tjyp.client.model;

public class Json_ManageModel {
	private Json_Account account = new Json_Account();
	private String model = "";
	private Json_Verify verify = new Json_Verify();

	public Json_Account getAccount() {
		return account;
	}

	public void setAccount(Json_Account account) {
		this.account = account;
	}

	public Json_Verify getVerify() {
		return verify;
	}

	public void setVerify(Json_Verify verify) {
		this.verify = verify;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

}
