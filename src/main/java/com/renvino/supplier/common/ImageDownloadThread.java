/*
 * Downloads an image on a worker thread and passes the decoded Bitmap to the WeChatShare
 * controller's handler as message 1; a network or decode failure is only printed, and then no
 * message is sent.
 */
package com.renvino.supplier.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.net.URL;

/**
 * 下载网络图片
 */
class ImageDownloadThread extends Thread {
	final WeChatShare controller;
	private String url = null;

	public ImageDownloadThread(WeChatShare weChatShare, String url) {
		controller = weChatShare;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
			// decodeStream returns null for data it cannot decode, so throwing here keeps a null
			// bitmap from reaching the handler.
			if (bmp == null)
				throw new Exception("图片解码失败!");

			Message msg = controller.handler.obtainMessage(1);
			msg.obj = bmp;
			controller.handler.sendMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
