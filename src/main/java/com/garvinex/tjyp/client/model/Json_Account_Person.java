package com.garvinex.tjyp.client.model;

/**
 * Person account: the login and register reply, sent back as "account" in the signed request
 * body. A non-null session means logged in. recdmsg is the register reply's referral message.
 */
public class Json_Account_Person extends Json_Result {
	private String loginname;
	private String password;
	private String newpassword;
	private String session;
	private long uaid;
	private String recdmsg;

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

	public void setNewpassword(String newpassword) {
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

	public String getRecdmsg() {
		return recdmsg;
	}
}
