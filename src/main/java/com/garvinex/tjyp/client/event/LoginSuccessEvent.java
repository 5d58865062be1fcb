package com.garvinex.tjyp.client.event;

/**
 * Posted on the EventBus after a login: type 0 company, 1 person.
 */
public class LoginSuccessEvent {
	private int type;

	public LoginSuccessEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
