/*
 * Turns a JSON string into a PushMsg with Gson, returning null instead of throwing when the text
 * is not valid JSON.
 */
package com.garvinex.tjyp.client.http.parser;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garvinex.tjyp.client.model.PushMsg;

public class PushMsgParser {
	public static PushMsg parsePushMsg(String jsonPushMsg){
		PushMsg pushMsg = null;
		try{
			Gson gson = new Gson();
			pushMsg = gson.fromJson(jsonPushMsg, PushMsg.class);
		}catch(JsonSyntaxException ex){}
		return pushMsg;
	}
	
}
