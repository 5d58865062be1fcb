/*
 * Holds a set of counts (procount, subcount, jobscount, newscount, mesgcount, photocount,
 * viewCount) as strings, exactly as they were set. Nothing here parses or checks them, so a caller
 * that needs a number must parse the text and handle null or non-numeric values.
 */
package com.garvinex.tjyp.client.model;

public class Json_Count extends Json_Result {

	/**
	 * Every count is a String, so a count that was never set reads as null, not 0.
	 */
	private String procount;
	private String subcount;
	private String jobscount;
	private String newscount;
	private String mesgcount;
	private String photocount;
	private String viewCount;//浏览量

	
	public String getPhotocount() {
		return photocount;
	}

	public void setPhotocount(String photocount) {
		this.photocount = photocount;
	}

	public String getMesgcount() {
		return mesgcount;
	}

	public void setMesgcount(String mesgcount) {
		this.mesgcount = mesgcount;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getNewscount() {
		return newscount;
	}

	public void setNewscount(String n) {
		newscount = n;
	}

	public String getProcount() {
		return procount;
	}

	public void setProcount(String p) {
		procount = p;
	}

	public String getSubcount() {
		return subcount;
	}

	public void setSubcount(String c) {
		subcount = c;
	}

	public String getJobscount() {
		return jobscount;
	}

	public void setJobscount(String c) {
		jobscount = c;
	}
}
