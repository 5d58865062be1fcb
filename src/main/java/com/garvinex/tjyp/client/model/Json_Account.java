package com.garvinex.tjyp.client.model;

/**
 * Company account sent as "account" in the signed request body. newpassword is set through
 * setNewPassword and read through getNewpassword; both reach the one field.
 */
public class Json_Account {
	private String loginname;
	private String password;
	private String newpassword;
	private String session;
	private long uaid;
	private long companyid;

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewPassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public long getUaid() {
		return uaid;
	}

	public void setUaid(long uaid) {
		this.uaid = uaid;
	}

	public long getCompanyid() {
		return companyid;
	}

	public void setCompanyid(long companyid) {
		this.companyid = companyid;
	}
}
