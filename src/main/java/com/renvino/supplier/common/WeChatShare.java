/*
 * Holds the api, the message and a ShareHandler for one share. share sends the message as text
 * right away. shareWithImage records the url in imageUrl and starts ImageDownloadThread.
 */
package com.renvino.supplier.common;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.g;

/**
 * Shares a message, or a picture with it, to WeChat.
 */
public class WeChatShare {

	final IWXAPI api;

	final String message;

	/** The url of the picture being shared. */
	String imageUrl;

	final ShareHandler handler;

	public WeChatShare(Context context, String message) {
		this.api = new IWXAPI(context);
		this.message = message;
		this.handler = new ShareHandler(this);
	}

	String buildTransactionId(String type) {
		// The type followed by the current milliseconds, so each request gets a distinct id.
		return type + System.currentTimeMillis();
	}

	/** Shares the message as text. */
	public void share() {
		g msg = new g();
		msg.b = message;
		msg.c_2 = message;
		d req = new d();
		req.a = buildTransactionId("text");
		req.b = msg;
		req.c_2 = 1;
		api.a(req);
		api.a();
	}

	/** Fetches the picture at that url, then ShareHandler shares it with the message. */
	public void shareWithImage(String imageUrl) {
		this.imageUrl = imageUrl;
		new ImageDownloadThread(this, imageUrl).start();
	}
}
