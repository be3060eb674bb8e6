/*
 * Part of the backend stand-in (see BackendServer): the supplier's goods, their attributes
 * (table goods_attr: attr_id, goods_id, attr_model, attr_number, attr_price,
 * attr_promote_price), the category tree, and whole goods set up as premiums (table premiums,
 * product_id 0; GiftActs lists them).
 */
package com.renvino.supplier.backend;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GoodsActs {

	/** The goods fields the app's GoodsInfoOther holds. */
	static final String[] GOODS_INFO = { "goods_id", "goods_name", "goods_desc", "is_promote",
			"promote_start_date", "promote_end_date", "cat_id", "brand_id", "shop_price", "promote_price",
			"original_img", "goods_number", "goods_img", "market_price", "goods_thumb" };

	static final String[] ATTR_INFO = { "attr_id", "attr_model", "attr_number", "attr_price",
			"attr_promote_price" };

	static void register(Map<String, BackendServer.Act> acts) {
		acts.put("goods_list", GoodsActs::goodsList);
		acts.put("goods_info", GoodsActs::goodsInfo);
		acts.put("category_list", GoodsActs::categoryList);
		acts.put("add_goods", GoodsActs::addGoods);
		acts.put("add_attr", GoodsActs::addAttr);
		acts.put("delete_attr", GoodsActs::deleteAttr);
		acts.put("operate_hide_show", GoodsActs::operateHideShow);
		acts.put("remove_goods", GoodsActs::removeGoods);
		acts.put("set_premiums", GoodsActs::setPremiums);
	}

	/** One page of the supplier's goods, newest first, by status (1 on sale, 0 off, else all),
	 * category (with its sub-categories), brand and a keyword in the name. */
	static JSONObject goodsList(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String status = request.opt("status");
		String catId = request.opt("cat_id");
		String brandId = request.opt("brand_id");
		String keywords = request.opt("keywords").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject goods : rows(request.store, "goods", "user_id", userId)) {
			if (("0".equals(status) || "1".equals(status)) && !status.equals(goods.optString("is_on_sale"))
					|| catId.length() > 0 && !inCategory(request.store, goods.optString("cat_id"), catId)
					|| brandId.length() > 0 && !brandId.equals(goods.optString("brand_id"))
					|| keywords.length() > 0 && !goods.optString("goods_name").contains(keywords)) {
				continue;
			}
			found.add(goods);
		}
		found.sort((a, b) -> Long.compare(b.optLong("add_time") * 100000 + b.optLong("goods_id"),
				a.optLong("add_time") * 100000 + a.optLong("goods_id")));
		int size = Math.max(1, request.optInt("page_size", 20));
		int page = Math.max(1, request.optInt("page", 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++) {
			JSONObject goods = found.get(i);
			JSONObject item = new JSONObject();
			for (String key : new String[] { "goods_id", "goods_name", "is_on_sale", "shop_price",
					"goods_number", "has_product" }) {
				item.put(key, goods.optString(key));
			}
			item.put("wap_url", request.store.baseUrl + "/goods/" + goods.optString("goods_id"));
			item.put("edit_child_goods", goods.optString("edit_child_goods", "1"));
			list.put(item);
		}
		request.store.pages.put("/goods/", path -> goodsPage(request.store, path));
		return Request.ok().put("goods_list", list);
	}

	/** The page a goods item's wap_url shows. */
	static Store.Page goodsPage(Store store, String path) throws Exception {
		JSONObject goods = store.find("goods", "goods_id", path.substring("/goods/".length()));
		if (goods == null) {
			return null;
		}
		String html = "<html><body><h1>" + goods.optString("goods_name") + "</h1><p>"
				+ goods.optString("shop_price") + "</p></body></html>";
		return new Store.Page("text/html; charset=utf-8", html.getBytes("UTF-8"));
	}

	/** A goods item with its category path (each level's categories and the chosen one's
	 * position), its attributes and the supplier's brands. */
	static JSONObject goodsInfo(Request request) throws Exception {
		JSONObject goods = ownGoods(request, request.require("goods_id", "请选择商品"));
		JSONObject reply = Request.ok();
		for (String key : GOODS_INFO) {
			reply.put(key, goods.optString(key));
		}
		List<String> path = new ArrayList<String>();
		for (JSONObject cat = request.store.find("categories", "cat_id", goods.optString("cat_id")); cat != null;
				cat = request.store.find("categories", "cat_id", cat.optString("parent_id"))) {
			path.add(0, cat.optString("cat_id"));
		}
		JSONArray catList = new JSONArray();
		String parent = "0";
		for (String catId : path) {
			JSONArray level = children(request.store, parent);
			int key = 0;
			for (int i = 0; i < level.length(); i++) {
				if (catId.equals(level.getJSONObject(i).optString("cat_id"))) {
					key = i;
				}
			}
			catList.put(new JSONObject().put("current_key", String.valueOf(key)).put("cat_level_all", level));
			parent = catId;
		}
		reply.put("cat_list", catList);
		reply.put("attr_value", attributes(request.store, goods.optString("goods_id")));
		JSONArray brands = brands(request.store, goods.optString("user_id"));
		reply.put("brand_current_key", "0");
		for (int i = 0; i < brands.length(); i++) {
			if (brands.getJSONObject(i).optString("brand_id").equals(goods.optString("brand_id"))) {
				reply.put("brand_current_key", String.valueOf(i));
			}
		}
		reply.put("brand_list", brands);
		return reply;
	}

	/** The categories under cat_id ("0": the top level). */
	static JSONObject categoryList(Request request) throws Exception {
		String catId = request.opt("cat_id").length() == 0 ? "0" : request.opt("cat_id");
		if (!"0".equals(catId) && request.store.find("categories", "cat_id", catId) == null) {
			return Request.fail("分类不存在");
		}
		return Request.ok().put("category_list", children(request.store, catId));
	}

	/** Adds a goods item, or saves the one goods_id names, with its attributes (attr_value): the
	 * listed ones are kept or added, the others go. */
	static JSONObject addGoods(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String goodsId = request.opt("goods_id");
		JSONObject goods = goodsId.length() > 0 ? ownGoods(request, goodsId) : null;
		String name = request.require("goods_name", "请输入商品名");
		BigDecimal price = price(request.opt("shop_price"), "商品价格必须是大于0的数字");
		String number = count(request.opt("goods_number"), "商品库存必须是不小于0的整数");
		if (request.opt("market_price").length() > 0
				&& price(request.opt("market_price"), "市场价必须是大于0的数字").compareTo(price) < 0) {
			throw new Request.Refused("市场价不能低于售价");
		}
		String catId = request.require("cat_id", "请选择商品分类");
		if (request.store.find("categories", "cat_id", catId) == null) {
			throw new Request.Refused("分类不存在");
		}
		String brandId = request.require("brand_id", "请选择品牌");
		if (!related(request.store, userId, brandId)) {
			throw new Request.Refused("请先关联品牌,再添加商品");
		}
		String image = request.require("goods_img", "请上传商品图片");
		boolean promote = "1".equals(request.opt("is_promote"));
		String promotePrice = "0", start = "0", end = "0";
		if (promote) {
			if (price(request.opt("promote_price"), "促销价必须是大于0的数字").compareTo(price) >= 0) {
				throw new Request.Refused("促销价必须低于售价");
			}
			promotePrice = request.opt("promote_price").trim();
			start = date(request.opt("promote_start_date"));
			end = date(request.opt("promote_end_date"));
			if (Long.parseLong(end) < Long.parseLong(start)) {
				throw new Request.Refused("促销结束时间必须大于开始时间");
			}
		}
		JSONArray attrs = new JSONArray(request.opt("attr_value").length() > 0 ? request.opt("attr_value") : "[]");
		for (int i = 0; i < attrs.length(); i++) {
			checkAttribute(attrs.getJSONObject(i), promote);
		}
		if (goods == null) {
			goods = new JSONObject().put("goods_id", request.store.nextId("goods", "goods_id"))
					.put("user_id", userId).put("is_on_sale", "1").put("add_time", String.valueOf(Store.now()));
			request.store.table("goods").put(goods);
		}
		goods.put("goods_name", name).put("goods_desc", request.opt("goods_desc")).put("cat_id", catId)
				.put("brand_id", brandId).put("shop_price", price.toPlainString()).put("goods_number", number)
				.put("market_price", request.opt("market_price").length() > 0 ? request.opt("market_price").trim()
						: price.toPlainString())
				.put("is_promote", promote ? "1" : "0").put("promote_price", promotePrice)
				.put("promote_start_date", start).put("promote_end_date", end).put("goods_img", image)
				.put("goods_thumb", request.opt("goods_thumb").length() > 0 ? request.opt("goods_thumb") : image)
				.put("original_img", request.opt("original_img").length() > 0 ? request.opt("original_img") : image);
		Set<String> kept = new HashSet<String>();
		for (int i = 0; i < attrs.length(); i++) {
			kept.add(saveAttribute(request.store, goods.optString("goods_id"), attrs.getJSONObject(i)).optString("attr_id"));
		}
		for (JSONObject attr : rows(request.store, "goods_attr", "goods_id", goods.optString("goods_id"))) {
			if (!kept.contains(attr.optString("attr_id"))) {
				request.store.remove("goods_attr", "attr_id", attr.optString("attr_id"));
			}
		}
		updateHasProduct(request.store, goods);
		return Request.ok(goodsId.length() > 0 ? "商品修改成功" : "商品添加成功");
	}

	/** Adds an attribute to a saved goods item, or saves the one attr_id names. */
	static JSONObject addAttr(Request request) throws Exception {
		JSONObject goods = ownGoods(request, request.require("goods_id", "请选择商品"));
		JSONObject attr = new JSONObject();
		for (String key : ATTR_INFO) {
			if (request.field(key) != null) {
				attr.put(key, request.field(key));
			}
		}
		String attrId = attr.optString("attr_id");
		if (attrId.length() > 0 && !goods.optString("goods_id").equals(
				optRow(request.store, "goods_attr", "attr_id", attrId).optString("goods_id"))) {
			throw new Request.Refused("型号不存在");
		}
		checkAttribute(attr, attr.has("attr_promote_price"));
		JSONObject saved = saveAttribute(request.store, goods.optString("goods_id"), attr);
		updateHasProduct(request.store, goods);
		JSONObject data = new JSONObject();
		for (String key : ATTR_INFO) {
			data.put(key, saved.optString(key));
		}
		return Request.ok("型号已保存").put("attr_data", data);
	}

	/** Removes an attribute of one of the supplier's goods. */
	static JSONObject deleteAttr(Request request) throws Exception {
		String attrId = request.require("attr_id", "请选择型号");
		JSONObject attr = optRow(request.store, "goods_attr", "attr_id", attrId);
		JSONObject goods = ownGoods(request, attr.optString("goods_id", "-"));
		request.store.remove("goods_attr", "attr_id", attrId);
		updateHasProduct(request.store, goods);
		return Request.ok("型号已删除");
	}

	/** Puts the goods named in goods_ids on the shelf (type 1) or takes them off (type 2). */
	static JSONObject operateHideShow(Request request) throws Exception {
		String type = request.opt("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			throw new Request.Refused("请选择上架或下架");
		}
		for (JSONObject goods : ownGoodsList(request)) {
			goods.put("is_on_sale", "1".equals(type) ? "1" : "0");
		}
		return Request.ok("1".equals(type) ? "上架成功" : "下架成功");
	}

	/** Removes the goods named in goods_ids with their attributes. */
	static JSONObject removeGoods(Request request) throws Exception {
		for (JSONObject goods : ownGoodsList(request)) {
			request.store.remove("goods", "goods_id", goods.optString("goods_id"));
			request.store.remove("goods_attr", "goods_id", goods.optString("goods_id"));
		}
		return Request.ok("删除成功");
	}

	/** Sets a goods item up as a premium of premiums_amount pieces, 1 up to its stock. */
	static JSONObject setPremiums(Request request) throws Exception {
		JSONObject goods = ownGoods(request, request.require("goods_id", "请选择商品"));
		int amount = request.optInt("premiums_amount", 0);
		if (amount <= 0 || amount > goods.optInt("goods_number")) {
			throw new Request.Refused("赠品总量需大于0，且小于或等于库存");
		}
		JSONObject premium = null;
		for (JSONObject row : rows(request.store, "premiums", "goods_id", goods.optString("goods_id"))) {
			if ("0".equals(row.optString("product_id", "0"))) {
				premium = row;
			}
		}
		if (premium == null) {
			premium = new JSONObject().put("premiums_id", request.store.nextId("premiums", "premiums_id"))
					.put("user_id", goods.optString("user_id")).put("goods_id", goods.optString("goods_id"))
					.put("product_id", "0").put("premiums_amount", "0").put("add_time", String.valueOf(Store.now()));
			request.store.table("premiums").put(premium);
		}
		premium.put("premiums_total_amount", String.valueOf(amount));
		return Request.ok("设置赠品成功");
	}

	private static List<JSONObject> rows(Store store, String table, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = store.table(table);
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.optJSONObject(i);
			if (row != null && value.equals(row.optString(key))) {
				found.add(row);
			}
		}
		return found;
	}

	private static JSONObject optRow(Store store, String table, String key, String value) {
		JSONObject row = store.find(table, key, value);
		return row == null ? new JSONObject() : row;
	}

	/** The logged-in supplier's goods item of that id. */
	private static JSONObject ownGoods(Request request, String goodsId) throws Exception {
		JSONObject goods = request.store.find("goods", "goods_id", goodsId);
		if (goods == null || !goods.optString("user_id").equals(request.user().optString("user_id"))) {
			throw new Request.Refused("商品不存在");
		}
		return goods;
	}

	/** The supplier's goods named in goods_ids (comma separated). */
	private static List<JSONObject> ownGoodsList(Request request) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String id : request.require("goods_ids", "请选择商品").split(",")) {
			if (id.trim().length() > 0) {
				list.add(ownGoods(request, id.trim()));
			}
		}
		return list;
	}

	private static boolean inCategory(Store store, String catId, String ancestor) {
		for (JSONObject cat = store.find("categories", "cat_id", catId); cat != null;
				cat = store.find("categories", "cat_id", cat.optString("parent_id"))) {
			if (ancestor.equals(cat.optString("cat_id"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray children(Store store, String parentId) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject cat : rows(store, "categories", "parent_id", parentId)) {
			list.put(new JSONObject().put("cat_id", cat.optString("cat_id")).put("cat_name", cat.optString("cat_name"))
					.put("level", cat.optString("level"))
					.put("is_subcate", rows(store, "categories", "parent_id", cat.optString("cat_id")).isEmpty() ? "0" : "1"));
		}
		return list;
	}

	private static boolean related(Store store, String userId, String brandId) {
		for (JSONObject relation : rows(store, "brand_relations", "user_id", userId)) {
			if (brandId.equals(relation.optString("brand_id"))) {
				return true;
			}
		}
		return false;
	}

	/** The brands the supplier has related. */
	private static JSONArray brands(Store store, String userId) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray all = store.table("brands");
		for (int i = 0; i < all.length(); i++) {
			JSONObject brand = all.getJSONObject(i);
			if (related(store, userId, brand.optString("brand_id"))) {
				list.put(new JSONObject().put("brand_id", brand.optString("brand_id"))
						.put("brand_name", brand.optString("brand_name")).put("brand_logo", brand.optString("brand_logo"))
						.put("is_related", "1"));
			}
		}
		return list;
	}

	private static JSONArray attributes(Store store, String goodsId) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject attr : rows(store, "goods_attr", "goods_id", goodsId)) {
			JSONObject item = new JSONObject();
			for (String key : ATTR_INFO) {
				item.put(key, attr.optString(key));
			}
			list.put(item);
		}
		return list;
	}

	private static void checkAttribute(JSONObject attr, boolean promote) throws Request.Refused {
		if (attr.optString("attr_model").trim().length() == 0) {
			throw new Request.Refused("请输入型号");
		}
		count(attr.optString("attr_number"), "型号库存必须是不小于0的整数");
		BigDecimal price = price(attr.optString("attr_price"), "型号价格必须是大于0的数字");
		if (promote && price(attr.optString("attr_promote_price"), "型号促销价必须是大于0的数字").compareTo(price) >= 0) {
			throw new Request.Refused("型号促销价必须低于型号价格");
		}
	}

	/** Saves an attribute of that goods (a new one when attr_id names none of its own). */
	private static JSONObject saveAttribute(Store store, String goodsId, JSONObject attr) throws JSONException {
		JSONObject row = store.find("goods_attr", "attr_id", attr.optString("attr_id"));
		if (row == null || !goodsId.equals(row.optString("goods_id"))) {
			row = new JSONObject().put("attr_id", store.nextId("goods_attr", "attr_id")).put("goods_id", goodsId);
			store.table("goods_attr").put(row);
		}
		for (String key : ATTR_INFO) {
			if (!"attr_id".equals(key)) {
				row.put(key, attr.optString(key).trim());
			}
		}
		return row;
	}

	/** A goods item with attributes has products: its attributes. */
	private static void updateHasProduct(Store store, JSONObject goods) throws JSONException {
		goods.put("has_product", rows(store, "goods_attr", "goods_id", goods.optString("goods_id")).isEmpty() ? "0" : "1");
	}

	private static BigDecimal price(String text, String message) throws Request.Refused {
		try {
			BigDecimal price = new BigDecimal(text.trim());
			if (price.signum() > 0) {
				return price;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Request.Refused(message);
	}

	private static String count(String text, String message) throws Request.Refused {
		try {
			int count = Integer.parseInt(text.trim());
			if (count >= 0) {
				return String.valueOf(count);
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Request.Refused(message);
	}

	/** A yyyy-MM-dd date as seconds since 1970. */
	private static String date(String text) throws Request.Refused {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()).getTime() / 1000L);
		} catch (ParseException e) {
			throw new Request.Refused("请选择促销时间");
		}
	}
}
