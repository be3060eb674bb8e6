/*
 * Handles message 1 on the handler's looper thread by building an image share request from the
 * downloaded bitmap and the controller's imageUrl and message, then submits it through
 * controller.api; any other message goes to the default Handler.
 */
package com.renvino.supplier.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.g;
import com.tencent.mm.sdk.platformtools.o;

@SuppressLint("HandlerLeak")
class ShareHandler extends Handler {
	final WeChatShare controller;

	ShareHandler(WeChatShare weChatShare) {
		controller = weChatShare;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				Bitmap bmp = (Bitmap) msg.obj;

				// 构造分享内容
				WXImageObject imgObj = new WXImageObject();
				imgObj.imageUrl = controller.imageUrl;
				g mediaMessage = new g();
				mediaMessage.e = imgObj;

				// The 150x150 thumbnail is made before the full bitmap is recycled, because a
				// recycled bitmap can no longer be read.
				Bitmap bmpThumb = Bitmap.createScaledBitmap(bmp,
						150, 150, true);
				if (bmp != null && !bmp.isRecycled())
					bmp.recycle();
				mediaMessage.d = o.a(bmpThumb, true);

				mediaMessage.c_2 = controller.message;
				mediaMessage.b = controller.message;

				d req = new d();
				req.a = controller.buildTransactionId("img");
				req.b = mediaMessage;
				req.c_2 = 1;

				// A false return is turned into an exception so it is logged like other failures;
				// finally then calls controller.api.a() whether or not the request went out.
				if (!controller.api.a(req))
					throw new Exception("发送请求失败!");

				System.out.println("分享图片成功"+", 地址："+controller.imageUrl);
			} catch (Exception ex) {
				ex.printStackTrace();
			}finally{
				controller.api.a();
			}
			break;

		default:
			super.handleMessage(msg);
		}
	}
}
