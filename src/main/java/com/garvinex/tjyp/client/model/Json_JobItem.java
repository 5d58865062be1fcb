/*
 * Pairs one company's id and name with the list of its jobs.
 */
package com.garvinex.tjyp.client.model;

import java.util.List;

public class Json_JobItem {
	/**
	 * Starts at -1 rather than 0 until setCompanyid runs.
	 */
	public long companyid = -1;
	public String companyname;
	public List<Json_Job> joblist;

	public long getCompanyid() {
		return companyid;
	}

	public void setCompanyid(long companyid) {
		this.companyid = companyid;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public List<Json_Job> getJoblist() {
		return joblist;
	}

	public void setJoblist(List<Json_Job> joblist) {
		this.joblist = joblist;
	}

	@Override
	public String toString() {
		String str = "";
		// A null joblist throws inside the expression before the assignment, so the catch returns
		// "". A non-empty list also appends the first job's name and city.
		try {
			str += " companyId = " + companyid + " companyName = " + companyname
					+ "jobList.size = " + joblist.size()
					+ (joblist.size() > 0 ? "job = "+ joblist.get(0).getName() + " " + joblist.get(0).getCity() : "");
		} catch (Exception e) {
		}
		return str;
	}

}
