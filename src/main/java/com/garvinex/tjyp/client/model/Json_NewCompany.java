/*
 * Groups a company, its traffic flow, its counts and the account session into one result object
 * whose public fields are assigned directly.
 */
package com.garvinex.tjyp.client.model;

import java.io.Serializable;

public class Json_NewCompany extends Json_Result implements Serializable {

	public Json_Company company;
	public Json_CompanyFlow flow;
	public Json_Count count;
	public Json_NewAccount account;

	@Override
	public String toString() {
		String string = "";
		// If any part is null, the concatenation throws, the catch leaves string as "", and the
		// method never throws.
		try {
			string = "account = 【 " + account.companyid + " " + account.uaid
					+ " " + account.session 	+ " 】"
					+ "\n company = 【 " + company.getCompanyName() + " "
					+ company.getCity() + " 】"
					+ "\n count = 【 " + count.getProcount()+" "+count.getMesgcount() + " 】"
					+ "\n flow = 【 "+flow.t+" 】";
		} catch (Exception e) {
		}
		return string;
	}
}
