/*
 * Holds a status string and three lists of JsonConfiguredModuleItem in the fields data1100,
 * data1200 and data1300.
 */
package com.garvinex.tjyp.client.model;

import java.util.ArrayList;
import java.util.List;

public class JsonConfiguredModule {
	/**
	 * The lists start empty, so getters return an empty list rather than null unless a setter
	 * stores null.
	 */
	private List<JsonConfiguredModuleItem> data1100 = new ArrayList<>();
	private List<JsonConfiguredModuleItem> data1200 = new ArrayList<>();
	private List<JsonConfiguredModuleItem> data1300 = new ArrayList<>();
	private String status;

	public List<JsonConfiguredModuleItem> getData1100() {
		return data1100;
	}

	public void setData1100(List<JsonConfiguredModuleItem> data1100) {
		// The setters keep the caller's list itself, so later changes to it show through the
		// getter.
		this.data1100 = data1100;
	}

	public List<JsonConfiguredModuleItem> getData1200() {
		return data1200;
	}

	public void setData1200(List<JsonConfiguredModuleItem> data1200) {
		this.data1200 = data1200;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<JsonConfiguredModuleItem> getData1300() {
		return data1300;
	}

	public void setData1300(List<JsonConfiguredModuleItem> data1300) {
		this.data1300 = data1300;
	}

}
