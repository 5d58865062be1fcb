package com.garvinex.tjyp.client.model;

/**
 * A search keyword, hot or from the history.
 */
public class Json_SearchKey {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
