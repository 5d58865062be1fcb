// Stands in for the Sina Weibo SDK's share API: hands a share to the Weibo app as an activity intent and turns the app's answer (an intent back to the caller) into a BaseResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class WeiboShareAPI {
    public static final String PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    /** The Weibo app answers by starting the calling activity (named in the request) with this action. */
    public static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.RESPONSE";
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_ERR_MSG = "errMsg";

    private final String appKey;

    public WeiboShareAPI(String appKey) {
        this.appKey = appKey;
    }

    /** Returns false when no Weibo app takes the share. */
    public boolean sendRequest(Activity activity, String title, String text, String url, String imagePath) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(PACKAGE)
                .putExtra("appKey", appKey)
                .putExtra("callerPackage", activity.getPackageName())
                .putExtra("callerActivity", activity.getClass().getName())
                .putExtra("title", title).putExtra("text", text)
                .putExtra("url", url).putExtra("imagePath", imagePath);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Passes a Weibo answer to response; any other intent is left alone and gives false. */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || !ACTION_RESPONSE.equals(intent.getAction())) {
            return false;
        }
        BaseResponse resp = new BaseResponse();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
        if (resp.errMsg == null) {
            resp.errMsg = "";
        }
        response.onResponse(resp);
        return true;
    }
}
