/*
 * Holds an account's numeric user id, its company id as text, and a session string.
 */
package com.garvinex.tjyp.client.model;

import java.io.Serializable;

public class Json_NewAccount implements Serializable {

	public long uaid;
	public String companyid;
	public String session;
}
