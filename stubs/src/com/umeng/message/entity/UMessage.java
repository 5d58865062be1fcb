// Stands in for UMeng push's UMessage (com.umeng.message.entity): one pushed message, read from the JSON the push service sends.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String msg_id;
    /** "notification" (shown as a notification) or "custom" (handed to the app only). */
    public String display_type;
    public String title;
    public String text;
    public String custom;
    public int builder_id;
    /** What a tap does: "go_app", "go_url", "go_activity" or "go_custom". */
    public String after_open;
    public String url;
    public String activity;

    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id", null);
        display_type = json.optString("display_type", "notification");
        title = json.optString("title");
        text = json.optString("text");
        custom = json.optString("custom", null);
        builder_id = json.optInt("builder_id");
        after_open = json.optString("after_open", "go_app");
        url = json.optString("url", null);
        activity = json.optString("activity", null);
    }
}
