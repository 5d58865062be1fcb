package com.garvinex.tjyp.sharemodule.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvinex.tjyp.sharemodule.Util.ShareUtil;
import com.sina.weibo.sdk.api.share.WeiboShareAPI;

/**
 * 新浪微博分享. The Weibo app answers by starting the activity again; that activity passes the
 * intent to getmWeiboShareAPI().handleWeiboResponse.
 */
public class ShareSina {
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private Activity activity;
	private WeiboShareAPI mWeiboShareAPI;
	private String content;
	private String imagePath;
	private String url;
	private String title;

	public ShareSina(Activity activity) {
		this.activity = activity;
		mWeiboShareAPI = new WeiboShareAPI(APP_KEY);
	}

	public WeiboShareAPI getmWeiboShareAPI() {
		return mWeiboShareAPI;
	}

	/**
	 * thumb is used as the picture only when imagePath is empty.
	 */
	public void setMessage(String content, String imagePath, Bitmap thumb, String url, String title) {
		this.content = content;
		this.imagePath = imagePath;
		if (TextUtils.isEmpty(imagePath) && thumb != null) {
			this.imagePath = ShareUtil.decodeBitmap2File(activity, thumb);
		}
		this.url = url;
		this.title = title;
	}

	public void sendRequest() {
		if (!mWeiboShareAPI.sendRequest(activity, title, content, url, imagePath)) {
			Toast.makeText(activity, "您未安装新浪微博哦", Toast.LENGTH_SHORT).show();
		}
	}
}
