package com.garvinex.tjyp.client.model;

import java.io.Serializable;

/**
 * A job posting. jobid above 0 means it is saved on the server; state is 0 under review, 1
 * published, -1 refused. Only these fields cross an Intent: Json_Result is not Serializable, so
 * success and message arrive as null.
 */
public class Json_Job extends Json_Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private long jobid;
	private String name;
	private int number;
	private String workyears;
	private String education;
	private String describe;
	private String deadline;
	private String city;
	private int cityid;
	private String pay;
	private int state;

	public long getJobid() {
		return jobid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getWorkyears() {
		return workyears;
	}

	public void setWorkyears(String workyears) {
		this.workyears = workyears;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getPay() {
		return pay;
	}

	public int getState() {
		return state;
	}
}
