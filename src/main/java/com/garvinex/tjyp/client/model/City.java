/*
 * Plain holder for a city's id, name, count and a cityline string, with getters and setters.
 */
package com.garvinex.tjyp.client.model;

public class City {
	/**
	 * Fields are package-visible, so classes in this package can read and set them without the
	 * accessors.
	 */
	int cityid;
	String cityname;
	int citycount;
	String cityline;
	public String getCityline() {
		return cityline;
	}
	public void setCityline(String cityline) {
		this.cityline = cityline;
	}
	public void setCityCount(int citycount){
		this.citycount=citycount;
	}
	public int getCityCount(){
		return this.citycount;
	}
	public void setCityId(int cityid){
		this.cityid=cityid;
	}
	public int getCityId(){
		return this.cityid;
	}
	public void setCityName(String cityname){
		this.cityname=cityname;
	}
	public String getCityName(){
		return this.cityname;
	}
}
