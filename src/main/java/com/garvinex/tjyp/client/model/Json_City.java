package com.garvinex.tjyp.client.model;

/**
 * A city; line is the city code the requests send as cityid.
 */
public class Json_City {
	private long id;
	private String name;
	private long line;

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getLine() {
		return line;
	}

	public void setLine(long line) {
		this.line = line;
	}
}
