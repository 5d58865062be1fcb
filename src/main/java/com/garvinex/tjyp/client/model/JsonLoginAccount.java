/*
 * Holds login settings: the default account type, whether to log in automatically, and a name and
 * password for the company and the person account.
 */
package com.garvinex.tjyp.client.model;

public class JsonLoginAccount {
	
	/**
	 * These match OldCacheManager's COMPANY_LOGIN and PERSON_LOGIN values, 0 and 1.
	 */
	public static final int COMPANY_TYPE = 0;
	public static final int PERSON_TYPE = 1;
	
	/**
	 * Numeric form of the auto-login choice, with 0 meaning auto; the field isAutoLogin holds it
	 * as a boolean instead.
	 */
	public static final int AUTO_LOGIN = 0;
	public static final int NOT_AUTO_LOGIN = 1;

	private int defaultLoginType = COMPANY_TYPE;
	private boolean isAutoLogin = false;
	
	/**
	 * Credentials start as empty strings, so a fresh object reads as company type, no auto-login
	 * and no stored login.
	 */
	private String companyLoginname = "";
	private String companyPassword = "";
	
	private String personLoginname = "";
	private String personPassword = "";
	
	
    
	public int getDefaultLoginType() {
		return defaultLoginType;
	}
	public void setDefaultLoginType(int defaultLoginType) {
		this.defaultLoginType = defaultLoginType;
	}
	
	public boolean isAutoLogin() {
		return isAutoLogin;
	}
	public void setIsAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}
	public String getCompanyLoginname() {
		return companyLoginname;
	}
	public void setCompanyLoginname(String companyLoginname) {
		this.companyLoginname = companyLoginname;
	}
	public String getCompanyPassword() {
		return companyPassword;
	}
	public void setCompanyPassword(String companyPassword) {
		this.companyPassword = companyPassword;
	}
	public String getPersonLoginname() {
		return personLoginname;
	}
	public void setPersonLoginname(String personLoginname) {
		this.personLoginname = personLoginname;
	}
	public String getPersonPassword() {
		return personPassword;
	}
	public void setPersonPassword(String personPassword) {
		this.personPassword = personPassword;
	}
}
