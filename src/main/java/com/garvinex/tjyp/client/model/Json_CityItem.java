package com.garvinex.tjyp.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the city tree. line is the city code as text. childCity starts empty, so a reply
 * without it still gives a list that can be added to.
 */
public class Json_CityItem {
	private int id;
	private String name;
	private String line;
	private List<Json_CityItem> childCity = new ArrayList<Json_CityItem>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public List<Json_CityItem> getChildCity() {
		return childCity;
	}
}
