// Stands in for the YiXin open SDK's API object: registers the app with the YiXin app and hands it share requests as activity intents.
package im.yixin.sdk.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class YXAPI {
    public static final String PACKAGE = "im.yixin";
    public static final String ACTION_REGISTER = "im.yixin.sdk.action.REGISTER";
    public static final String ACTION_SEND = "im.yixin.sdk.action.SEND";
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;

    /** One message: a text or an image (imagePath). */
    public static class Req {
        public int scene;
        public String text;
        public String imagePath;
    }

    private final Context context;
    private final String appId;

    public YXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void registerApp() {
        context.sendBroadcast(new Intent(ACTION_REGISTER).setPackage(PACKAGE).putExtra("appId", appId));
    }

    public boolean isYXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Returns false when no YiXin app takes the request. */
    public boolean sendReq(Req req) {
        Intent intent = new Intent(ACTION_SEND).setPackage(PACKAGE)
                .putExtra("appId", appId).putExtra("scene", req.scene)
                .putExtra("text", req.text).putExtra("imagePath", req.imagePath);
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
