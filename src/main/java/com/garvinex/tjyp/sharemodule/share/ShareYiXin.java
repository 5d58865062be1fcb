/*
 * Builds Yixin share requests. init creates and registers the API and keeps the context for the
 * toast. sendText and sendImageByPath each fill one field and hand the request to send.
 */
package com.garvinex.tjyp.sharemodule.share;

import android.content.Context;
import android.widget.Toast;

import im.yixin.sdk.api.YXAPI;

/**
 * 易信分享: a text or a picture, to a friend or to moments. init must be called first.
 */
public class ShareYiXin {
	private Context context;
	private YXAPI api;

	public void init(Context context, String appId) {
		this.context = context;
		api = new YXAPI(context, appId);
		api.registerApp();
	}

	public void sendText(String text, boolean isPengyouquan) {
		YXAPI.Req req = new YXAPI.Req();
		req.text = text;
		send(req, isPengyouquan);
	}

	public void sendImageByPath(Context context, String path, boolean isPengyouquan) {
		YXAPI.Req req = new YXAPI.Req();
		req.imagePath = path;
		send(req, isPengyouquan);
	}

	private void send(YXAPI.Req req, boolean isPengyouquan) {
		if (!api.isYXAppInstalled()) {
			// If the Yixin app is missing, a toast is shown and the request is dropped before any
			// scene is set.
			Toast.makeText(context, "您未安装易信哦", Toast.LENGTH_SHORT).show();
			return;
		}
		req.scene = isPengyouquan ? YXAPI.SCENE_TIMELINE : YXAPI.SCENE_SESSION;
		api.sendReq(req);
	}
}
