/*
 * Part of the backend stand-in (see BackendServer): the supplier's gifts (red envelopes, table
 * gifts) and premiums (goods or products of goods given away, table premiums; products are the
 * goods' attributes, table goods_attr).
 */
package com.renvino.supplier.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GiftActs {

	static void register(Map<String, BackendServer.Act> acts) {
		acts.put("gift_list", GiftActs::giftList);
		acts.put("gift_info", GiftActs::giftInfo);
		acts.put("edit_gift", GiftActs::editGift);
		acts.put("remove_gift", GiftActs::removeGift);
		acts.put("premiums_list", GiftActs::premiumsList);
		acts.put("edit_premiums", GiftActs::editPremiums);
		acts.put("remove_premiums", GiftActs::removePremiums);
		acts.put("product_list", GiftActs::productList);
		acts.put("set_product_premiums", GiftActs::setProductPremiums);
	}

	/** The user's gifts, newest first, whose name holds the keywords; one page of them. */
	static JSONObject giftList(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String keywords = request.opt("keywords").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray gifts = request.store.table("gifts");
		for (int i = gifts.length() - 1; i >= 0; i--) {
			JSONObject gift = gifts.getJSONObject(i);
			if (userId.equals(gift.optString("user_id")) && gift.optString("gift_name").contains(keywords)) {
				JSONObject row = new JSONObject();
				for (String key : new String[] { "gift_id", "gift_name", "gift_start_time", "gift_end_time",
						"gift_money_amount", "gift_has_amount" }) {
					row.put(key, gift.optString(key));
				}
				row.put("gift_total_amount", gift.optString("gift_amount"));
				rows.add(row);
			}
		}
		return Request.ok().put("gift_list", page(request, rows));
	}

	static JSONObject giftInfo(Request request) throws Exception {
		JSONObject gift = ownGift(request, request.require("gift_id", "请选择红包"));
		JSONObject info = new JSONObject();
		for (String key : new String[] { "gift_name", "gift_start_time", "gift_end_time", "gift_money_amount",
				"order_amount", "gift_amount", "gift_has_amount" }) {
			info.put(key, gift.optString(key));
		}
		return Request.ok().put("gift_info", info);
	}

	/**
	 * Adds a gift, or changes the one gift_id names. The dates come as yyyy-MM-dd and are kept as
	 * seconds; a gift whose end date has passed, amounts of 0 or less and a total below what was
	 * already given out are refused.
	 */
	static JSONObject editGift(Request request) throws Exception {
		JSONObject user = request.user();
		String giftId = request.opt("gift_id");
		JSONObject gift = "".equals(giftId) ? null : ownGift(request, giftId);
		String name = request.require("gift_name", "请输入红包名！");
		long start = date(request.require("gift_start_time", "请选择开始时间！"));
		long end = date(request.require("gift_end_time", "请选择结束时间！"));
		if (end < start) {
			throw new Request.Refused("结束时间必须大于开始时间");
		}
		if (end + 86400 <= Store.now()) {
			throw new Request.Refused("结束时间已过，请重新选择");
		}
		String money = request.require("gift_money_amount", "请设置红包金额！");
		if (number(money) <= 0) {
			throw new Request.Refused("红包金额必须大于0！");
		}
		String orderMoney = request.require("order_amount", "请设置订单金额！");
		if (number(orderMoney) <= 0) {
			throw new Request.Refused("订单金额必须大于0！");
		}
		int total = request.optInt("gift_amount", -1);
		if (total <= 0) {
			throw new Request.Refused("红包总量必须大于0！");
		}
		int given = gift == null ? 0 : gift.optInt("gift_has_amount", 0);
		if (total < given) {
			throw new Request.Refused("目前您已经发放" + given + "个红包，请设置大于次数量的红包");
		}
		if (gift == null) {
			gift = new JSONObject();
			gift.put("gift_id", request.store.nextId("gifts", "gift_id"));
			gift.put("user_id", user.optString("user_id"));
			gift.put("gift_has_amount", "0");
			gift.put("add_time", String.valueOf(Store.now()));
			request.store.table("gifts").put(gift);
		}
		gift.put("gift_name", name);
		gift.put("gift_start_time", String.valueOf(start));
		gift.put("gift_end_time", String.valueOf(end));
		gift.put("gift_money_amount", money);
		gift.put("order_amount", orderMoney);
		gift.put("gift_amount", String.valueOf(total));
		return Request.ok("".equals(giftId) ? "红包添加成功" : "红包修改成功");
	}

	static JSONObject removeGift(Request request) throws Exception {
		String ids = request.require("gift_ids", "请选择要移除的红包!");
		for (String id : ids.split(",")) {
			ownGift(request, id.trim());
		}
		for (String id : ids.split(",")) {
			request.store.remove("gifts", "gift_id", id.trim());
		}
		return Request.ok("删除成功");
	}

	/** The user's premiums, newest first, with the name, price and stock of their goods or product. */
	static JSONObject premiumsList(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String keywords = request.opt("keywords").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray premiums = request.store.table("premiums");
		for (int i = premiums.length() - 1; i >= 0; i--) {
			JSONObject premium = premiums.getJSONObject(i);
			JSONObject goods = request.store.find("goods", "goods_id", premium.optString("goods_id"));
			if (!userId.equals(premium.optString("user_id")) || goods == null) {
				continue;
			}
			JSONObject product = product(request, premium);
			String name = goods.optString("goods_name")
					+ (product == null ? "" : " " + product.optString("attr_model"));
			if (!name.contains(keywords)) {
				continue;
			}
			JSONObject row = new JSONObject();
			row.put("premiums_id", premium.optString("premiums_id"));
			row.put("premiums_name", name);
			row.put("premiums_total_amount", premium.optString("premiums_total_amount"));
			row.put("premiums_amount", premium.optString("premiums_amount"));
			row.put("premiums_stock", stock(goods, product));
			row.put("premiums_money_amount",
					product == null ? goods.optString("shop_price") : product.optString("attr_price"));
			rows.add(row);
		}
		return Request.ok().put("premiums_list", page(request, rows));
	}

	/** Sets how many of a premium are given away: from 1 up to its stock. */
	static JSONObject editPremiums(Request request) throws Exception {
		JSONObject premium = ownPremium(request, request.require("premiums_id", "请选择赠品"));
		JSONObject goods = request.store.find("goods", "goods_id", premium.optString("goods_id"));
		int amount = amount(request.opt("premiums_amount"), stock(goods, product(request, premium)));
		premium.put("premiums_total_amount", String.valueOf(amount));
		return Request.ok("赠品数量修改成功");
	}

	static JSONObject removePremiums(Request request) throws Exception {
		String ids = request.require("premiums_ids", "请选择要移除的赠品!");
		for (String id : ids.split(",")) {
			ownPremium(request, id.trim());
		}
		for (String id : ids.split(",")) {
			request.store.remove("premiums", "premiums_id", id.trim());
		}
		return Request.ok("删除成功");
	}

	/** The products of one of the user's goods, each with the premium amount set on it. */
	static JSONObject productList(Request request) throws Exception {
		JSONObject goods = ownGoods(request, request.opt("goods_id"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray attrs = request.store.table("goods_attr");
		for (int i = 0; i < attrs.length(); i++) {
			JSONObject attr = attrs.getJSONObject(i);
			if (!goods.optString("goods_id").equals(attr.optString("goods_id"))) {
				continue;
			}
			JSONObject premium = premiumOf(request, goods.optString("goods_id"), attr.optString("attr_id"));
			JSONObject row = new JSONObject();
			row.put("product_id", attr.optString("attr_id"));
			row.put("product_attr_name", attr.optString("attr_model"));
			row.put("product_attr_price", attr.optString("attr_price"));
			row.put("product_attr_number", attr.optString("attr_number"));
			row.put("is_set_preminums", premium == null ? "0" : "1");
			row.put("preminums_number", premium == null ? "" : premium.optString("premiums_total_amount"));
			rows.add(row);
		}
		return Request.ok().put("product_list", page(request, rows));
	}

	/**
	 * Makes the listed products of a goods item premiums with their amounts (from 1 up to the
	 * product's stock), or changes the amount of those that are already. Every entry is checked
	 * before any is kept; the list may hold nulls where products were left out.
	 */
	static JSONObject setProductPremiums(Request request) throws Exception {
		JSONObject goods = ownGoods(request, request.opt("goods_id"));
		JSONArray list;
		try {
			list = new JSONArray(request.opt("product_list"));
		} catch (JSONException e) {
			list = new JSONArray();
		}
		List<JSONObject> set = new ArrayList<JSONObject>();
		List<Integer> amounts = new ArrayList<Integer>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject entry = list.optJSONObject(i);
			if (entry == null) {
				continue;
			}
			JSONObject attr = request.store.find("goods_attr", "attr_id", entry.optString("product_id"));
			if (attr == null || !goods.optString("goods_id").equals(attr.optString("goods_id"))) {
				throw new Request.Refused("单品不存在");
			}
			amounts.add(amount(entry.optString("premiums_amount"), attr.optInt("attr_number", 0)));
			set.add(attr);
		}
		if (set.isEmpty()) {
			throw new Request.Refused("请设置赠品数量");
		}
		for (int i = 0; i < set.size(); i++) {
			JSONObject premium = premiumOf(request, goods.optString("goods_id"), set.get(i).optString("attr_id"));
			if (premium == null) {
				premium = new JSONObject();
				premium.put("premiums_id", request.store.nextId("premiums", "premiums_id"));
				premium.put("user_id", goods.optString("user_id"));
				premium.put("goods_id", goods.optString("goods_id"));
				premium.put("product_id", set.get(i).optString("attr_id"));
				premium.put("premiums_amount", "0");
				premium.put("add_time", String.valueOf(Store.now()));
				request.store.table("premiums").put(premium);
			}
			premium.put("premiums_total_amount", String.valueOf(amounts.get(i)));
		}
		return Request.ok("赠品设置成功");
	}

	/** The rows of the page asked for (page from 1, page_size rows, 20 when not sent). */
	private static JSONArray page(Request request, List<JSONObject> rows) {
		int size = Math.max(1, request.optInt("page_size", 20));
		int from = (Math.max(1, request.optInt("page", 1)) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			page.put(rows.get(i));
		}
		return page;
	}

	private static JSONObject ownGift(Request request, String giftId) throws Exception {
		JSONObject gift = request.store.find("gifts", "gift_id", giftId);
		if (gift == null || !request.user().optString("user_id").equals(gift.optString("user_id"))) {
			throw new Request.Refused("红包不存在");
		}
		return gift;
	}

	private static JSONObject ownPremium(Request request, String premiumsId) throws Exception {
		JSONObject premium = request.store.find("premiums", "premiums_id", premiumsId);
		if (premium == null || !request.user().optString("user_id").equals(premium.optString("user_id"))) {
			throw new Request.Refused("赠品不存在");
		}
		return premium;
	}

	private static JSONObject ownGoods(Request request, String goodsId) throws Exception {
		JSONObject goods = request.store.find("goods", "goods_id", goodsId);
		if (goods == null || !request.user().optString("user_id").equals(goods.optString("user_id"))) {
			throw new Request.Refused("商品不存在");
		}
		return goods;
	}

	/** The product a premium is, or null when it is a whole goods item (product_id 0). */
	private static JSONObject product(Request request, JSONObject premium) {
		return request.store.find("goods_attr", "attr_id", premium.optString("product_id"));
	}

	private static JSONObject premiumOf(Request request, String goodsId, String productId) throws JSONException {
		JSONArray premiums = request.store.table("premiums");
		for (int i = 0; i < premiums.length(); i++) {
			JSONObject premium = premiums.getJSONObject(i);
			if (goodsId.equals(premium.optString("goods_id")) && productId.equals(premium.optString("product_id"))) {
				return premium;
			}
		}
		return null;
	}

	private static int stock(JSONObject goods, JSONObject product) {
		return product == null ? goods.optInt("goods_number", 0) : product.optInt("attr_number", 0);
	}

	/** A premium amount: a whole number from 1 up to the stock. */
	private static int amount(String text, int stock) throws Request.Refused {
		int amount;
		try {
			amount = Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0 || amount > stock) {
			throw new Request.Refused("赠品总量需大于0，且小于或等于库存");
		}
		return amount;
	}

	private static long date(String text) throws Request.Refused {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);
			return format.parse(text).getTime() / 1000L;
		} catch (ParseException e) {
			throw new Request.Refused("时间格式不正确");
		}
	}

	private static double number(String text) throws Request.Refused {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new Request.Refused("金额格式不正确");
		}
	}
}
