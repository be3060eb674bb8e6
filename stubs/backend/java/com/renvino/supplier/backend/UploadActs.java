/*
 * Part of the backend stand-in (see BackendServer): picture uploads, kept and served back by
 * GET at the url answered.
 */
package com.renvino.supplier.backend;

import java.util.Map;

import org.json.JSONObject;

class UploadActs {

	static void register(Map<String, BackendServer.Act> acts) {
		acts.put("upload_image", UploadActs::uploadImage);
	}

	/** Stores the "file" part and answers its image_url; a goods picture (tag add_goods) also
	 * serves as the goods' picture and thumbnail. */
	static JSONObject uploadImage(Request request) throws Exception {
		byte[] data = request.files.get("file");
		if (data == null || data.length == 0) {
			return Request.fail("请选择图片");
		}
		String url = request.store.saveUpload(data, request.field("file"));
		JSONObject reply = Request.ok().put("image_url", url);
		if ("add_goods".equals(request.opt("tag"))) {
			reply.put("goods_img", url).put("goods_thumb", url);
		}
		return reply;
	}
}
