package com.garvinex.tjyp.sharemodule.share;

import android.content.Context;

import com.tencent.mm.sdk.openapi.WXAPI;

/**
 * 微信分享: a picture, or a link card with a thumbnail, to a friend or to moments. Whether WeChat
 * is installed is checked by the caller.
 */
public class ShareWeixin {
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private WXAPI api;

	public ShareWeixin(Context context) {
		api = new WXAPI(context, APP_ID);
		api.registerApp();
	}

	public void shareImagewithPath(boolean isPengyouquan, String path) {
		WXAPI.Req req = new WXAPI.Req();
		req.scene = isPengyouquan ? WXAPI.SCENE_TIMELINE : WXAPI.SCENE_SESSION;
		req.imagePath = path;
		api.sendReq(req);
	}

	/**
	 * imagePath is the card's thumbnail. context is not needed: the API was made in the constructor.
	 */
	public void shareWeixin(boolean isPengyouquan, Context context, String imagePath, String url, String title, String content) {
		WXAPI.Req req = new WXAPI.Req();
		req.scene = isPengyouquan ? WXAPI.SCENE_TIMELINE : WXAPI.SCENE_SESSION;
		req.title = title;
		req.description = content;
		req.url = url;
		req.thumbPath = imagePath;
		api.sendReq(req);
	}
}
