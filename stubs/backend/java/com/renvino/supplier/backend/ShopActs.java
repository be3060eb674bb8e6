/*
 * Part of the backend stand-in (see BackendServer): the shop's base info (name, phone, type,
 * logo, region, address and map position), kept in table shops.
 */
package com.renvino.supplier.backend;

import java.util.Map;

import org.json.JSONObject;

class ShopActs {

	/** The shop fields the app's BaseInfoShopInfo holds. */
	static final String[] SHOP_INFO = { "shop_name", "shop_type", "address", "customers_phone", "province",
			"city", "district", "latitude", "longitude", "shop_image" };

	static void register(Map<String, BackendServer.Act> acts) {
		acts.put("get_shop_info", ShopActs::shopInfo);
		acts.put("check_shop_name", ShopActs::checkShopName);
		acts.put("upload_base_info", ShopActs::uploadBaseInfo);
	}

	/** The supplier's stored shop; refused while it has none. */
	static JSONObject shopInfo(Request request) throws Exception {
		JSONObject shop = request.store.find("shops", "user_id", request.user().optString("user_id"));
		if (shop == null) {
			return Request.fail("请完善店铺基础信息");
		}
		JSONObject reply = Request.ok();
		for (String key : SHOP_INFO) {
			reply.put(key, shop.optString(key));
		}
		return reply;
	}

	/** Refuses a name that another supplier's shop has. */
	static JSONObject checkShopName(Request request) throws Exception {
		return takenByAnother(request, request.user(), request.require("shop_name", "请输入微店名称"))
				? Request.fail("微店名已经存在") : Request.ok();
	}

	private static boolean takenByAnother(Request request, JSONObject user, String name) {
		JSONObject shop = request.store.find("shops", "shop_name", name);
		return shop != null && !user.optString("user_id").equals(shop.optString("user_id"));
	}

	/** Stores the shop's fields (making the shop on the first save) and moves a new supplier
	 * (step 1) on to step 3, the bank card and brands. */
	static JSONObject uploadBaseInfo(Request request) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		String name = request.require("shop_name", "请输入微店名称");
		if (takenByAnother(request, user, name)) {
			return Request.fail("微店名已经存在");
		}
		String[] fields = { request.require("province", "请选择省份"), request.require("city", "请选择城市"),
				request.require("district", "请选择区县"), request.require("address", "请填写详细地址"),
				request.require("latitude", "请在地图上选择店铺位置"), request.require("longitude", "请在地图上选择店铺位置") };
		JSONObject shop = request.store.find("shops", "user_id", userId);
		if (shop == null) {
			shop = new JSONObject().put("shop_id", request.store.nextId("shops", "shop_id")).put("user_id", userId)
					.put("shop_image", "").put("shop_logo", "").put("template_id", "");
			request.store.table("shops").put(shop);
		}
		shop.put("shop_name", name).put("customers_phone", request.opt("telphone"))
				.put("shop_type", request.opt("shop_type")).put("province", fields[0]).put("city", fields[1])
				.put("district", fields[2]).put("address", fields[3]).put("latitude", fields[4])
				.put("longitude", fields[5]);
		if (request.field("shop_image") != null) {
			shop.put("shop_image", request.opt("shop_image")).put("shop_logo", request.opt("shop_image"));
		}
		if ("1".equals(user.optString("step"))) {
			user.put("step", "3");
		}
		return Request.ok("店铺基础信息保存成功");
	}
}
