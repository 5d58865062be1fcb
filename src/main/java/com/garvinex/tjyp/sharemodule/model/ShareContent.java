package com.garvinex.tjyp.sharemodule.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The share payload ShareActivity receives as JSON: "shareTypes" holds the comma-separated type
 * codes (0 SMS, 1 e-mail, 2 Weibo, 3 WeChat friend, 4 WeChat moments, 5 YiXin friend, 6 YiXin
 * moments), and each target's key holds its JsonShareItem.
 */
public class ShareContent {
	/** Keys of the targets, indexed by type code. */
	private static final String[] KEYS = {"sms", "email", "sina", "weixinFriend", "weixinFriends", "yixinFriend", "yixinFriends"};
	private static final Gson gson = new Gson();
	private JsonObject json;

	public ShareContent(String json) {
		this.json = gson.fromJson(json, JsonObject.class);
	}

	public String getShareTypes(String key) {
		return json.get(key).getAsString();
	}

	public JsonShareItem getShareContent(String key) {
		return gson.fromJson(json.get(key), JsonShareItem.class);
	}

	/**
	 * Every listed type gets the same title, image, text and link.
	 */
	public static String getShareJsonByTypes(int[] types, String title, String imagePath, String content, String url) {
		JsonObject json = new JsonObject();
		StringBuilder shareTypes = new StringBuilder();
		for (int type : types) {
			if (shareTypes.length() > 0) {
				shareTypes.append(",");
			}
			shareTypes.append(type);
			json.add(KEYS[type], gson.toJsonTree(new JsonShareItem(title, content, url, imagePath)));
		}
		json.addProperty("shareTypes", shareTypes.toString());
		return gson.toJson(json);
	}
}
