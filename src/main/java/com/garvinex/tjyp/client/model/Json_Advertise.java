package com.garvinex.tjyp.client.model;

/**
 * An ad position with its ads in subads.
 */
public class Json_Advertise implements GarvinexType {
	private Group<Json_Advertise> subads;

	public Group<Json_Advertise> getSubads() {
		return subads;
	}
}
