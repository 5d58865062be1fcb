package com.garvinex.tjyp.client.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of GarvinexType items that is itself a GarvinexType, so groups can nest.
 */
public class Group<T extends GarvinexType> extends ArrayList<T> implements GarvinexType{

	public Group(){
		super();
	}

	public Group(Collection<T> collection) {
		super(collection);
	}

	private static final long serialVersionUID = 1L;

}
