/*
 * Holds a status string and five independent lists of Json_ConfiguredModuleItem named data1100
 * through data5100. Each list has its own getter and setter, and no code here links one list to
 * another.
 */
package com.garvinex.tjyp.client.model;

import java.util.ArrayList;
import java.util.List;

public class Json_ConfiguredModule {
	private String status;
	/**
	 * Each list starts as an empty ArrayList, so its getter returns an empty list rather than null
	 * until a setter replaces it. Getters return the live list, so adding to the result changes
	 * this object.
	 */
	private List<Json_ConfiguredModuleItem> data1100 = new ArrayList<Json_ConfiguredModuleItem>();
	private List<Json_ConfiguredModuleItem> data2100 = new ArrayList<Json_ConfiguredModuleItem>();
	private List<Json_ConfiguredModuleItem> data3100 = new ArrayList<Json_ConfiguredModuleItem>();
	private List<Json_ConfiguredModuleItem> data4100 = new ArrayList<Json_ConfiguredModuleItem>();
	private List<Json_ConfiguredModuleItem> data5100 = new ArrayList<Json_ConfiguredModuleItem>();

	public List<Json_ConfiguredModuleItem> getData1100() {
		return data1100;
	}

	public void setData1100(List<Json_ConfiguredModuleItem> data1100) {
		this.data1100 = data1100;
	}

	public List<Json_ConfiguredModuleItem> getData2100() {
		return data2100;
	}

	public void setData2100(List<Json_ConfiguredModuleItem> data2100) {
		this.data2100 = data2100;
	}

	public List<Json_ConfiguredModuleItem> getData3100() {
		return data3100;
	}

	public void setData3100(List<Json_ConfiguredModuleItem> data3100) {
		this.data3100 = data3100;
	}

	public List<Json_ConfiguredModuleItem> getData4100() {
		return data4100;
	}

	public void setData4100(List<Json_ConfiguredModuleItem> data4100) {
		this.data4100 = data4100;
	}

	public List<Json_ConfiguredModuleItem> getData5100() {
		return data5100;
	}

	public void setData5100(List<Json_ConfiguredModuleItem> data5100) {
		this.data5100 = data5100;
	}

}
