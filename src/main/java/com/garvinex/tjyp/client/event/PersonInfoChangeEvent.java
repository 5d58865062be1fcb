package com.garvinex.tjyp.client.event;

import com.garvinex.tjyp.client.model.Json_PersonInfo;

/**
 * Posted on the EventBus when the person's profile was edited, carrying the new profile.
 */
public class PersonInfoChangeEvent {
	private Json_PersonInfo jsonPersonInfo;

	public PersonInfoChangeEvent(Json_PersonInfo jsonPersonInfo) {
		this.jsonPersonInfo = jsonPersonInfo;
	}

	public Json_PersonInfo getJsonPersonInfo() {
		return jsonPersonInfo;
	}
}
