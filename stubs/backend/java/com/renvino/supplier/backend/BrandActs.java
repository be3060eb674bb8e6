/*
 * Part of the backend stand-in (see BackendServer): the brand catalogue (table brands) and the
 * brands each supplier has related (table brand_relations).
 */
package com.renvino.supplier.backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class BrandActs {

	static void register(Map<String, BackendServer.Act> acts) {
		acts.put("brand_list", BrandActs::brandList);
		acts.put("brand_related", BrandActs::brandRelated);
		acts.put("add_brand2", BrandActs::addAndRelate);
		acts.put("add_brand", BrandActs::addBrand);
	}

	/**
	 * One page of the catalogue: status 0 all brands, 1 those the supplier has not related, 2
	 * (and any other) those it has; keywords in the name narrow it.
	 */
	static JSONObject brandList(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String status = request.opt("status");
		String keywords = request.opt("keywords").trim();
		int size = Math.max(1, request.optInt("page_size", 20));
		int skip = (Math.max(1, request.optInt("page", 1)) - 1) * size;
		JSONArray brands = request.store.table("brands");
		JSONArray list = new JSONArray();
		for (int i = 0; i < brands.length() && list.length() < size; i++) {
			JSONObject brand = brands.getJSONObject(i);
			boolean related = isRelated(request.store, userId, brand.optString("brand_id"));
			if ("0".equals(status) || ("1".equals(status) ? !related : related)) {
				if (brand.optString("brand_name").contains(keywords) && skip-- <= 0) {
					list.put(new JSONObject().put("brand_id", brand.optString("brand_id"))
							.put("brand_name", brand.optString("brand_name"))
							.put("brand_logo", brand.optString("brand_logo")).put("is_related", related ? "1" : "0"));
				}
			}
		}
		return Request.ok().put("brand_list", list);
	}

	/** action 0 relates the comma-joined brand_ids, 1 unrelates them. */
	static JSONObject brandRelated(Request request) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		String[] ids = request.require("brand_ids", "请选择品牌").split(",");
		for (String id : ids) {
			if (request.store.find("brands", "brand_id", id.trim()) == null) {
				return Request.fail("品牌不存在");
			}
		}
		boolean relate = !"1".equals(request.opt("action"));
		for (String id : ids) {
			if (relate) {
				relate(request.store, user, id.trim());
			} else {
				unrelate(request.store, userId, id.trim());
			}
		}
		return Request.ok(relate ? "关联成功" : "已解除关联");
	}

	/** add_brand2: relates the brand of that name, adding it to the catalogue when it isn't there. */
	static JSONObject addAndRelate(Request request) throws Exception {
		JSONObject user = request.user();
		String name = request.require("brand_name", "请输入品牌名！");
		JSONObject brand = request.store.find("brands", "brand_name", name);
		if (brand == null) {
			brand = newBrand(request.store, name, "", "");
		} else if (isRelated(request.store, user.optString("user_id"), brand.optString("brand_id"))) {
			return Request.fail("该品牌已关联");
		}
		relate(request.store, user, brand.optString("brand_id"));
		return Request.ok("品牌添加成功");
	}

	/** add_brand: a new catalogue brand with its logo url and description, related to its maker. */
	static JSONObject addBrand(Request request) throws Exception {
		JSONObject user = request.user();
		String name = request.require("brand_name", "请输入品牌名！");
		if (request.store.find("brands", "brand_name", name) != null) {
			return Request.fail("该品牌已存在");
		}
		JSONObject brand = newBrand(request.store, name, request.opt("brand_url"), request.opt("brand_desc"));
		relate(request.store, user, brand.optString("brand_id"));
		return Request.ok("品牌添加成功");
	}

	private static JSONObject newBrand(Store store, String name, String logo, String desc) throws Exception {
		JSONObject brand = new JSONObject().put("brand_id", store.nextId("brands", "brand_id")).put("brand_name", name)
				.put("brand_logo", logo).put("brand_desc", desc);
		store.table("brands").put(brand);
		return brand;
	}

	static boolean isRelated(Store store, String userId, String brandId) {
		JSONArray relations = store.table("brand_relations");
		for (int i = 0; i < relations.length(); i++) {
			JSONObject relation = relations.optJSONObject(i);
			if (userId.equals(relation.optString("user_id")) && brandId.equals(relation.optString("brand_id"))) {
				return true;
			}
		}
		return false;
	}

	/** Keeps the relation once; a supplier at the brand step (3) moves on to step 4. */
	private static void relate(Store store, JSONObject user, String brandId) throws Exception {
		String userId = user.optString("user_id");
		if (!isRelated(store, userId, brandId)) {
			store.table("brand_relations").put(new JSONObject().put("user_id", userId).put("brand_id", brandId));
		}
		if ("3".equals(user.optString("step"))) {
			user.put("step", "4");
		}
	}

	private static void unrelate(Store store, String userId, String brandId) {
		JSONArray relations = store.table("brand_relations");
		for (int i = relations.length() - 1; i >= 0; i--) {
			JSONObject relation = relations.optJSONObject(i);
			if (userId.equals(relation.optString("user_id")) && brandId.equals(relation.optString("brand_id"))) {
				relations.remove(i);
			}
		}
	}
}
