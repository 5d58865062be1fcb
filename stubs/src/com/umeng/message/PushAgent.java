// Stands in for UMeng push's PushAgent (com.umeng.message): holds the app's push handlers; a host delivers messages and taps notifications through it.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAgent {

    private static PushAgent agent;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private int delivered;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (agent == null || agent.context != app) {
            agent = new PushAgent(app);
        }
        return agent;
    }

    /** There is no push server to register with: messages come in through deliverMessage. */
    public void enable() {
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /**
     * Delivers a message as the push service would, e.g. {"msg_id":"m1","builder_id":0,"title":"t",
     * "text":"x","after_open":"go_custom","custom":"{...}"}, to the registered message handler.
     */
    public UMessage deliverMessage(String json) throws JSONException {
        UMessage msg = new UMessage(new JSONObject(json));
        if (msg.msg_id == null) {
            msg.msg_id = "local" + (++delivered);
        }
        messageHandler.handleMessage(context, msg);
        return msg;
    }

    /**
     * The user taps the notification shown for msg: an auto-cancel notification goes away and the
     * registered click handler acts. Returns false, doing nothing, when no such notification shows.
     */
    public boolean tapNotification(UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = UmengMessageHandler.notificationId(msg);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == id) {
                if ((shown.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(id);
                }
                clickHandler.handleMessage(context, msg);
                return true;
            }
        }
        return false;
    }
}
