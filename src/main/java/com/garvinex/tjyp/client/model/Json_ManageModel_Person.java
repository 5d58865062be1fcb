/*
 * Same shape as Json_ManageModel, but it holds a Json_Account_Person reached through
 * getPersonAccount and setPersonAccount. Each field starts non-null, so the getters return
 * non-null values until a setter passes null.
 */
package com.garvinex.tjyp.client.model;

public class Json_ManageModel_Person {
	private Json_Account_Person account = new Json_Account_Person();
	private String model = "";
	private Json_Verify verify = new Json_Verify();

	public Json_Account_Person getPersonAccount() {
		return account;
	}

	public void setPersonAccount(Json_Account_Person account) {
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
