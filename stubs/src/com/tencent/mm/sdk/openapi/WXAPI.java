// Stands in for the WeChat open SDK's API object: registers the app with the WeChat app and hands it share requests as activity intents.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPI {
    public static final String PACKAGE = "com.tencent.mm";
    public static final String ACTION_REGISTER = "com.tencent.mm.sdk.action.REGISTER";
    public static final String ACTION_SEND = "com.tencent.mm.sdk.action.SEND";
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;

    /** One message: an image (imagePath alone) or a link card (title, description, url, thumbPath). */
    public static class Req {
        public int scene;
        public String title;
        public String description;
        public String url;
        public String thumbPath;
        public String imagePath;
    }

    private final Context context;
    private final String appId;

    public WXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void registerApp() {
        context.sendBroadcast(new Intent(ACTION_REGISTER).setPackage(PACKAGE).putExtra("appId", appId));
    }

    /** Returns false when no WeChat app takes the request. */
    public boolean sendReq(Req req) {
        Intent intent = new Intent(ACTION_SEND).setPackage(PACKAGE)
                .putExtra("appId", appId).putExtra("scene", req.scene)
                .putExtra("title", req.title).putExtra("description", req.description)
                .putExtra("url", req.url).putExtra("thumbPath", req.thumbPath)
                .putExtra("imagePath", req.imagePath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
