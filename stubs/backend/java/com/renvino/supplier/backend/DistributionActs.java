/*
 * Part of the backend stand-in (see BackendServer): distribution. A supplier offers goods of
 * table goods to distributors with a commission (table business_goods) and may ask them to
 * agree to its protocol first (business_protocols); a distributor takes offered goods of other
 * suppliers into its list (distributions) and agrees to their protocols by doing so
 * (protocol_agreements). Goods link to their pages (GoodsActs), suppliers and distributors to
 * their shops' pages (HomeActs).
 */
package com.renvino.supplier.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DistributionActs {

	static void register(Map<String, BackendServer.Act> acts, final Store store) {
		store.pages.put("/goods/", path -> GoodsActs.goodsPage(store, path));
		acts.put("distribution_list", DistributionActs::distributionList);
		acts.put("set_distribution", DistributionActs::setDistribution);
		acts.put("supplier_commission_protocol", DistributionActs::commissionProtocol);
		acts.put("supplier_list", DistributionActs::supplierList);
		acts.put("m_distribution_list", DistributionActs::myDistributionList);
		acts.put("cancel_distribution_goods", DistributionActs::cancelDistributionGoods);
		acts.put("set_goods_protocol", DistributionActs::setGoodsProtocol);
		acts.put("set_goods_distribution", DistributionActs::setGoodsDistribution);
		acts.put("m_goods_list", DistributionActs::myGoodsList);
		acts.put("cancel_supplier_goods", DistributionActs::cancelSupplierGoods);
		acts.put("m_distributors", DistributionActs::myDistributors);
	}

	// ---- the distributor's side (J19) ----

	/** Other suppliers' offered goods on sale that the user doesn't distribute yet. */
	static JSONObject distributionList(Request request) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray offered = request.store.table("business_goods");
		for (int i = 0; i < offered.length(); i++) {
			JSONObject offer = offered.getJSONObject(i);
			JSONObject goods = request.store.find("goods", "goods_id", offer.optString("goods_id"));
			if (goods == null || userId.equals(offer.optString("user_id")) || !"1".equals(goods.optString("is_on_sale"))
					|| distribution(request.store, userId, goods.optString("goods_id")) != null) {
				continue;
			}
			JSONObject row = distributionRow(request, userId, goods, offer);
			if (matches(request, row)) {
				rows.add(row);
			}
		}
		return distributionReply(request, userId, rows);
	}

	/** The goods the user distributes, with the search fields of the screen. */
	static JSONObject myDistributionList(Request request) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject[] pair : myDistributions(request.store, userId)) {
			JSONObject row = distributionRow(request, userId, pair[0], pair[1]);
			if (matches(request, row) && contains(row.optString("goods_brand_name"), request.opt("brand_name"))) {
				rows.add(row);
			}
		}
		return distributionReply(request, userId, rows);
	}

	/** Takes an offered goods of another supplier into the user's list. */
	static JSONObject setDistribution(Request request) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		String goodsId = request.require("goods_id", "请选择商品");
		JSONObject offer = request.store.find("business_goods", "goods_id", goodsId);
		JSONObject goods = request.store.find("goods", "goods_id", goodsId);
		if (offer == null || goods == null) {
			return Request.fail("该商品未开放分销");
		}
		String businessId = offer.optString("user_id");
		if (userId.equals(businessId)) {
			return Request.fail("不能分销自己的商品");
		}
		if (!"1".equals(goods.optString("is_on_sale"))) {
			return Request.fail("该商品已下架");
		}
		if (distribution(request.store, userId, goodsId) != null) {
			return Request.fail("该商品已在分销中");
		}
		if (hasProtocol(request.store, businessId) && !agreed(request.store, userId, businessId)) {
			request.store.table("protocol_agreements").put(new JSONObject().put("distributor_id", userId)
					.put("business_id", businessId).put("add_time", String.valueOf(Store.now())));
		}
		request.store.table("distributions").put(new JSONObject().put("distributor_id", userId)
				.put("goods_id", goodsId).put("add_time", String.valueOf(Store.now())));
		return Request.ok("申请分销成功");
	}

	/** The commission protocol a supplier asks its distributors to agree to. */
	static JSONObject commissionProtocol(Request request) throws Exception {
		request.user();
		String businessId = request.require("business_id", "请选择供货商");
		if (!hasProtocol(request.store, businessId)) {
			return Request.fail("该供货商未设置佣金协议");
		}
		return Request.ok().put("protocol",
				request.store.find("business_protocols", "user_id", businessId).optString("protocol_text"));
	}

	/** The suppliers whose goods the user distributes, with how many of them. */
	static JSONObject supplierList(Request request) throws Exception {
		JSONObject user = request.user();
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject[] pair : myDistributions(request.store, user.optString("user_id"))) {
			String businessId = pair[1].optString("user_id");
			counts.put(businessId, counts.containsKey(businessId) ? counts.get(businessId) + 1 : 1);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			rows.add(new JSONObject().put("business_id", entry.getKey())
					.put("business_name", businessName(request.store, entry.getKey()))
					.put("business_distribution_count", String.valueOf(entry.getValue()))
					.put("business_url", shopUrl(request.store, entry.getKey())));
		}
		return Request.ok().put("business_list", page(request, rows));
	}

	/** Removes goods (comma separated ids) from the user's list. */
	static JSONObject cancelDistributionGoods(Request request) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		String[] ids = request.require("goods_ids", "请选择要移除的分销商品!").split(",");
		for (String id : ids) {
			if (distribution(request.store, userId, id.trim()) == null) {
				return Request.fail("商品不在您的分销列表中");
			}
		}
		JSONArray rows = request.store.table("distributions");
		for (String id : ids) {
			rows.remove(indexOf(rows, distribution(request.store, userId, id.trim())));
		}
		return Request.ok("移除成功");
	}

	// ---- the supplier's side (J20) ----

	/** Whether distributors must agree to a protocol, and its text; needs company authentication. */
	static JSONObject setGoodsProtocol(Request request) throws Exception {
		JSONObject user = requireCompany(request);
		String isProtocol = request.opt("is_protocol");
		if (!"0".equals(isProtocol) && !"1".equals(isProtocol)) {
			return Request.fail("请选择是否设置协议");
		}
		String text = "1".equals(isProtocol) ? request.require("protocol_text", "请输入协议内容！") : "";
		String userId = user.optString("user_id");
		request.store.remove("business_protocols", "user_id", userId);
		request.store.table("business_protocols").put(new JSONObject().put("user_id", userId)
				.put("is_protocol", isProtocol).put("protocol_text", text));
		user.put("is_set_business_protocol", "1");
		return Request.ok("协议设置成功");
	}

	/** Offers one of the user's goods with a commission of more than 0 and at most 100 per cent. */
	static JSONObject setGoodsDistribution(Request request) throws Exception {
		JSONObject user = requireCompany(request);
		if (!"1".equals(user.optString("is_set_business_protocol"))) {
			return Request.fail("请先设置商家协议");
		}
		String userId = user.optString("user_id");
		JSONObject goods = request.store.find("goods", "goods_id", request.opt("goods_id"));
		if (goods == null || !userId.equals(goods.optString("user_id"))) {
			return Request.fail("商品不存在");
		}
		BigDecimal cover;
		try {
			cover = new BigDecimal(request.opt("commission_cover").trim());
		} catch (NumberFormatException e) {
			cover = null;
		}
		if (cover == null || cover.signum() <= 0 || cover.compareTo(BigDecimal.valueOf(100)) > 0) {
			return Request.fail("请输入0--100的佣金比例！");
		}
		String commission = cover.movePointLeft(2).stripTrailingZeros().toPlainString();
		JSONObject offer = request.store.find("business_goods", "goods_id", goods.optString("goods_id"));
		if (offer == null) {
			request.store.table("business_goods").put(new JSONObject().put("goods_id", goods.optString("goods_id"))
					.put("user_id", userId).put("commission", commission).put("add_time", String.valueOf(Store.now())));
		} else {
			offer.put("commission", commission);
		}
		return Request.ok("佣金设置成功");
	}

	/** The user's goods, offered ones (is_business_goods 1, optionally of one distributor) or the others. */
	static JSONObject myGoodsList(Request request) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		boolean offeredOnly = "1".equals(request.opt("is_business_goods"));
		String distributorId = request.opt("distributors_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray goodsTable = request.store.table("goods");
		for (int i = 0; i < goodsTable.length(); i++) {
			JSONObject goods = goodsTable.getJSONObject(i);
			if (!userId.equals(goods.optString("user_id"))) {
				continue;
			}
			JSONObject offer = request.store.find("business_goods", "goods_id", goods.optString("goods_id"));
			if (offeredOnly != (offer != null)) {
				continue;
			}
			if (offeredOnly && distributorId.length() > 0 && !"0".equals(distributorId)
					&& distribution(request.store, distributorId, goods.optString("goods_id")) == null) {
				continue;
			}
			JSONObject row = goodsRow(request.store, goods, offer);
			row.put("is_business_goods", offer == null ? "0" : "1");
			row.put("has_product", goods.optString("has_product", "0"));
			if (matches(request, row)) {
				rows.add(row);
			}
		}
		Map<String, Integer> distributors = distributorsOf(request.store, userId);
		return Request.ok().put("goods_count", String.valueOf(offeredGoods(request.store, userId)))
				.put("distribution_count", String.valueOf(distributors.size()))
				.put("m_goods_list", page(request, rows));
	}

	/** Stops offering goods (comma separated ids); their distributors lose them too. */
	static JSONObject cancelSupplierGoods(Request request) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		String[] ids = request.require("goods_ids", "请选择要取消的商品").split(",");
		for (String id : ids) {
			JSONObject offer = request.store.find("business_goods", "goods_id", id.trim());
			if (offer == null || !userId.equals(offer.optString("user_id"))) {
				return Request.fail("商品不在您的供货列表中");
			}
		}
		for (String id : ids) {
			request.store.remove("business_goods", "goods_id", id.trim());
			request.store.remove("distributions", "goods_id", id.trim());
		}
		return Request.ok("已取消供货");
	}

	/** The distributors of the user's offered goods, with how many each distributes. */
	static JSONObject myDistributors(Request request) throws Exception {
		JSONObject user = request.user();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> entry : distributorsOf(request.store, user.optString("user_id")).entrySet()) {
			rows.add(new JSONObject().put("distributors_id", entry.getKey())
					.put("distributors_name", businessName(request.store, entry.getKey()))
					.put("distributors_goods_count", String.valueOf(entry.getValue()))
					.put("distributors_url", shopUrl(request.store, entry.getKey())));
		}
		return Request.ok().put("distributors_list", page(request, rows));
	}

	// ---- shared pieces ----

	private static JSONObject requireCompany(Request request) throws Exception {
		JSONObject user = request.user();
		if (!"1".equals(user.optString("is_company_authenticate"))) {
			throw new Request.Refused("请先进行企业认证");
		}
		return user;
	}

	private static JSONObject distributionReply(Request request, String userId, List<JSONObject> rows)
			throws JSONException {
		Map<String, Integer> suppliers = new LinkedHashMap<String, Integer>();
		List<JSONObject[]> mine = myDistributions(request.store, userId);
		for (JSONObject[] pair : mine) {
			suppliers.put(pair[1].optString("user_id"), 1);
		}
		return Request.ok().put("goods_count", String.valueOf(mine.size()))
				.put("supplier_count", String.valueOf(suppliers.size()))
				.put("distribution_list", page(request, rows));
	}

	/** The user's distributed goods that are still offered: {goods, offer} pairs. */
	private static List<JSONObject[]> myDistributions(Store store, String userId) throws JSONException {
		List<JSONObject[]> pairs = new ArrayList<JSONObject[]>();
		JSONArray rows = store.table("distributions");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			JSONObject offer = store.find("business_goods", "goods_id", row.optString("goods_id"));
			JSONObject goods = store.find("goods", "goods_id", row.optString("goods_id"));
			if (userId.equals(row.optString("distributor_id")) && offer != null && goods != null) {
				pairs.add(new JSONObject[] { goods, offer });
			}
		}
		return pairs;
	}

	/** Distributor id -> how many of the user's offered goods it distributes. */
	private static Map<String, Integer> distributorsOf(Store store, String userId) throws JSONException {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		JSONArray rows = store.table("distributions");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			JSONObject offer = store.find("business_goods", "goods_id", row.optString("goods_id"));
			if (offer != null && userId.equals(offer.optString("user_id"))) {
				String id = row.optString("distributor_id");
				counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
			}
		}
		return counts;
	}

	private static int offeredGoods(Store store, String userId) throws JSONException {
		int count = 0;
		JSONArray rows = store.table("business_goods");
		for (int i = 0; i < rows.length(); i++) {
			if (userId.equals(rows.getJSONObject(i).optString("user_id"))) {
				count++;
			}
		}
		return count;
	}

	private static JSONObject distribution(Store store, String userId, String goodsId) throws JSONException {
		JSONArray rows = store.table("distributions");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (userId.equals(row.optString("distributor_id")) && goodsId.equals(row.optString("goods_id"))) {
				return row;
			}
		}
		return null;
	}

	private static boolean hasProtocol(Store store, String businessId) {
		JSONObject protocol = store.find("business_protocols", "user_id", businessId);
		return protocol != null && "1".equals(protocol.optString("is_protocol"));
	}

	private static boolean agreed(Store store, String userId, String businessId) throws JSONException {
		JSONArray rows = store.table("protocol_agreements");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (userId.equals(row.optString("distributor_id")) && businessId.equals(row.optString("business_id"))) {
				return true;
			}
		}
		return false;
	}

	/** A goods of table goods as the lists show it; offer null when it isn't offered. */
	private static JSONObject goodsRow(Store store, JSONObject goods, JSONObject offer) throws JSONException {
		JSONObject cat = store.find("categories", "cat_id", goods.optString("cat_id"));
		JSONObject brand = store.find("brands", "brand_id", goods.optString("brand_id"));
		return new JSONObject().put("goods_id", goods.optString("goods_id")).put("goods_name", goods.optString("goods_name"))
				.put("goods_img", goods.optString("goods_img")).put("goods_cat_id", goods.optString("cat_id"))
				.put("goods_cat_name", cat == null ? "" : cat.optString("cat_name"))
				.put("goods_brand_id", goods.optString("brand_id"))
				.put("goods_brand_name", brand == null ? "" : brand.optString("brand_name"))
				.put("goods_bid", goods.optString("shop_price")).put("goods_stock", goods.optString("goods_number"))
				.put("goods_commission", offer == null ? "0" : offer.optString("commission"))
				.put("goods_wap_url", store.baseUrl + "/goods/" + goods.optString("goods_id"));
	}

	private static JSONObject distributionRow(Request request, String userId, JSONObject goods, JSONObject offer)
			throws JSONException {
		String businessId = offer.optString("user_id");
		return goodsRow(request.store, goods, offer).put("goods_business_id", businessId)
				.put("goods_business_name", businessName(request.store, businessId))
				.put("is_set_protocol", hasProtocol(request.store, businessId) ? "1" : "0")
				.put("is_agree_protocol", agreed(request.store, userId, businessId) ? "1" : "0");
	}

	/** The search fields the lists share; a field not sent doesn't filter. */
	private static boolean matches(Request request, JSONObject row) {
		String brand = request.opt("brand_id");
		String business = request.opt("business_id");
		return contains(row.optString("goods_name"), request.opt("keywords"))
				&& inCategory(request.store, row.optString("goods_cat_id"), request.opt("cat_id"))
				&& (brand.length() == 0 || brand.equals(row.optString("goods_brand_id"))
						|| contains(row.optString("goods_brand_name"), brand))
				&& (business.length() == 0 || !row.has("goods_business_id")
						|| business.equals(row.optString("goods_business_id")))
				&& (!row.has("goods_business_name") || contains(row.optString("goods_business_name"), request.opt("business_name")))
				&& within(row.optString("goods_bid"), request.opt("bid_price_low"), request.opt("bid_price_high"), 1)
				&& within(row.optString("goods_stock"), request.opt("stock_number_low"), request.opt("stock_number_high"), 1)
				&& within(row.optString("goods_commission"), request.opt("commission_cover_low"),
						request.opt("commission_cover_high"), 100);
	}

	private static boolean contains(String text, String part) {
		return part.trim().length() == 0 || text.contains(part.trim());
	}

	/** Whether the category is catId or lies under it. */
	private static boolean inCategory(Store store, String category, String catId) {
		if (catId.length() == 0 || "0".equals(catId)) {
			return true;
		}
		for (int depth = 0; category.length() > 0 && depth < 10; depth++) {
			if (catId.equals(category)) {
				return true;
			}
			JSONObject cat = store.find("categories", "cat_id", category);
			category = cat == null ? "" : cat.optString("parent_id");
		}
		return false;
	}

	/** Whether value * scale lies within the bounds given (a bound not sent or not a number doesn't limit). */
	private static boolean within(String value, String low, String high, int scale) {
		double number;
		try {
			number = Double.parseDouble(value) * scale;
		} catch (NumberFormatException e) {
			return low.length() == 0 && high.length() == 0;
		}
		return (bound(low) == null || number >= bound(low)) && (bound(high) == null || number <= bound(high));
	}

	private static Double bound(String text) {
		try {
			return text.trim().length() == 0 ? null : Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The rows of the page asked for (page from 1, page_size rows). */
	private static JSONArray page(Request request, List<JSONObject> rows) {
		int size = Math.max(1, request.optInt("page_size", 20));
		int from = (Math.max(1, request.optInt("page", 1)) - 1) * size;
		JSONArray list = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			list.put(rows.get(i));
		}
		return list;
	}

	private static int indexOf(JSONArray rows, JSONObject row) {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.opt(i) == row) {
				return i;
			}
		}
		return -1;
	}

	/** A supplier's name: its shop's, else its user name. */
	private static String businessName(Store store, String userId) {
		JSONObject shop = store.find("shops", "user_id", userId);
		if (shop != null && shop.optString("shop_name").length() > 0) {
			return shop.optString("shop_name");
		}
		JSONObject user = store.find("users", "user_id", userId);
		return user == null ? "" : user.optString("user_name");
	}

	/** The page of a supplier's shop, "" when it has none. */
	private static String shopUrl(Store store, String userId) {
		JSONObject shop = store.find("shops", "user_id", userId);
		return shop == null ? "" : HomeActs.shopUrl(store, shop);
	}
}
