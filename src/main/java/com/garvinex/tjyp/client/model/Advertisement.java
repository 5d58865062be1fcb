package com.garvinex.tjyp.client.model;

/**
 * A URL rule: a URL matching the filterUrl regular expression is handled as dealType says, with
 * dealInfo as its argument.
 */
public class Advertisement {
	private String id;
	private String dealType;
	private String dealInfo;
	private String filterUrl;

	public String getId() {
		return id;
	}

	public String getDealType() {
		return dealType;
	}

	public String getDealInfo() {
		return dealInfo;
	}

	public String getFilterUrl() {
		return filterUrl;
	}
}
