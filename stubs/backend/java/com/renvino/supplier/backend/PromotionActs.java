/*
 * Part of the backend stand-in (see BackendServer): the supplier's promotion activities, the
 * sub-companies they run in and the goods related to them. Tables: activities (seed), the
 * supplier's child_companies (seed), activity_goods (activity_id, goods_id), and the goods
 * table of the goods acts; a promote item names one of the supplier's gifts or premiums (tables
 * gifts and premiums of the gift acts).
 */
package com.renvino.supplier.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PromotionActs {

	/** The activity fields activity_info answers beside its two lists. */
	static final String[] INFO = { "activity_id", "activity_name", "acitvity_img_list",
			"activity_main_picture", "activity_start_time", "activity_end_time", "is_show", "is_promote",
			"promote_style", "is_summation" };

	static void register(Map<String, BackendServer.Act> acts, final Store store) {
		acts.put("activity_list", PromotionActs::activityList);
		acts.put("activity_info", PromotionActs::activityInfo);
		acts.put("add_activity", PromotionActs::addActivity);
		acts.put("remove_activity", PromotionActs::removeActivity);
		acts.put("child_company_list", PromotionActs::childCompanyList);
		acts.put("activity_goods_list", PromotionActs::activityGoodsList);
		acts.put("activity_related_goods", PromotionActs::relateGoods);
		store.pages.put("/activity/", path -> activityPage(store, path));
	}

	/** The activity's page (GET /activity/ID) that the list's url opens: its name, days and picture. */
	static Store.Page activityPage(Store store, String path) throws Exception {
		JSONObject row = store.find("activities", "activity_id", path.substring("/activity/".length()));
		if (row == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(row.optString("activity_name"))
				+ "</title></head><body><h1>" + escape(row.optString("activity_name")) + "</h1><p>"
				+ format.format(row.optLong("activity_start_time") * 1000L) + " - "
				+ format.format(row.optLong("activity_end_time") * 1000L) + "</p><img src=\""
				+ escape(row.optString("activity_main_picture")) + "\"></body></html>";
		return new Store.Page("text/html; charset=utf-8", html.getBytes("UTF-8"));
	}

	/** The supplier's activities, newest first, by is_overdue, is_promote + promote_style and keywords. */
	static JSONObject activityList(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String overdue = request.opt("is_overdue");
		String style = "1".equals(request.opt("is_promote")) ? request.opt("promote_style") : null;
		String keywords = request.opt("keywords").trim();
		long now = Store.now();
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray rows = request.store.table("activities");
		for (int i = rows.length() - 1; i >= 0; i--) {
			JSONObject row = rows.getJSONObject(i);
			boolean over = row.optLong("activity_end_time") < now;
			if (!userId.equals(row.optString("user_id")) || ("1".equals(overdue) && !over)
					|| ("0".equals(overdue) && over) || !row.optString("activity_name").contains(keywords)
					|| (style != null && !("1".equals(row.optString("is_promote"))
							&& style.equals(row.optString("promote_style"))))) {
				continue;
			}
			JSONObject one = new JSONObject();
			for (String key : new String[] { "activity_id", "activity_name", "activity_start_time",
					"activity_end_time" }) {
				one.put(key, row.optString(key));
			}
			one.put("activity_url", request.store.baseUrl + "/activity/" + row.optString("activity_id"));
			one.put("activity_promote_type", "1".equals(row.optString("is_promote"))
					? row.optString("promote_style") : "0");
			one.put("edit_child_activity", row.optString("edit_child_activity", "1"));
			found.add(one);
		}
		return Request.ok().put("activity_list", page(request, found));
	}

	/** One activity with its sub-companies (company_array) and promote items (promote_arrow). */
	static JSONObject activityInfo(Request request) throws Exception {
		JSONObject row = ownActivity(request, request.require("activity_id", "活动不存在"));
		JSONObject reply = Request.ok();
		for (String key : INFO) {
			String value = row.optString(key);
			// The seed's pictures are named by their path on this server.
			reply.put(key, value.startsWith("/") ? request.store.baseUrl + value : value);
		}
		JSONArray companies = new JSONArray();
		JSONArray ids = row.getJSONArray("company_ids");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject company = request.store.find("child_companies", "child_company_id", ids.getString(i));
			if (company != null) {
				companies.put(new JSONObject().put("company_id", ids.getString(i)).put("company_name",
						company.optString("child_company_name")));
			}
		}
		return reply.put("company_array", companies).put("promote_arrow", row.getJSONArray("promote_arrow"));
	}

	/** Adds an activity, or changes the one activity_id names, refusing what the editor refuses. */
	static JSONObject addActivity(Request request) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		String id = request.opt("activity_id");
		JSONObject row = "".equals(id) ? new JSONObject() : ownActivity(request, id);
		String name = request.require("activity_name", "请输入活动名称");
		String listPicture = request.require("acitvity_img_list", "请上传活动列表图！");
		String mainPicture = request.require("activity_main_picture", "请上传活动主图！");
		long start = day(request.require("activity_start_time", "请选择活动开始时间！"));
		long end = day(request.require("activity_end_time", "请选择活动结束时间！"));
		if (end < start) {
			throw new Request.Refused("活动结束时间必须大于开始时间");
		}
		JSONArray companies = new JSONArray();
		for (String company : ids(request.opt("company_ids"))) {
			JSONObject found = request.store.find("child_companies", "child_company_id", company);
			if (found == null || !userId.equals(found.optString("user_id"))) {
				throw new Request.Refused("子公司不存在");
			}
			companies.put(company);
		}
		String promote = "1".equals(request.opt("is_promote")) ? "1" : "0";
		String style = "1".equals(promote) ? request.require("promote_style", "请选择促销方式") : "";
		JSONArray items = new JSONArray();
		if ("1".equals(promote)) {
			if (!Arrays.asList("1", "2", "3", "4").contains(style)) {
				throw new Request.Refused("请选择促销方式");
			}
			String text = request.opt("promote_style_arrow");
			JSONArray sent = "".equals(text) ? new JSONArray() : new JSONArray(text);
			for (int i = 0; i < sent.length(); i++) {
				items.put(promoteItem(request.store, userId, style, sent.getJSONObject(i)));
			}
		}
		row.put("user_id", userId);
		row.put("activity_name", name);
		row.put("acitvity_img_list", listPicture);
		row.put("activity_main_picture", mainPicture);
		row.put("activity_start_time", String.valueOf(start));
		row.put("activity_end_time", String.valueOf(end));
		row.put("is_show", "1".equals(request.opt("is_show")) ? "1" : "0");
		row.put("is_promote", promote);
		row.put("promote_style", style);
		row.put("is_summation", "1".equals(request.opt("is_summation")) && !"3".equals(style) ? "1" : "0");
		row.put("promote_arrow", items);
		row.put("company_ids", companies);
		if ("".equals(id)) {
			row.put("activity_id", request.store.nextId("activities", "activity_id"));
			row.put("add_time", String.valueOf(Store.now()));
			request.store.table("activities").put(row);
			return Request.ok("活动添加成功");
		}
		return Request.ok("活动修改成功");
	}

	/** Removes the supplier's activities that activity_ids lists, with their related goods. */
	static JSONObject removeActivity(Request request) throws Exception {
		List<String> ids = ids(request.require("activity_ids", "请选择要移除的活动!"));
		for (String id : ids) {
			ownActivity(request, id);
		}
		for (String id : ids) {
			request.store.remove("activities", "activity_id", id);
			request.store.remove("activity_goods", "activity_id", id);
		}
		return Request.ok("删除成功");
	}

	/** The supplier's sub-companies, each marked when the activity named runs in it. */
	static JSONObject childCompanyList(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String id = request.opt("activity_id");
		JSONArray related = "".equals(id) ? new JSONArray() : ownActivity(request, id).getJSONArray(
				"company_ids");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray rows = request.store.table("child_companies");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (userId.equals(row.optString("user_id"))) {
				String companyId = row.optString("child_company_id");
				found.add(new JSONObject().put("child_company_id", companyId)
						.put("child_company_name", row.optString("child_company_name"))
						.put("is_related_activity", ids(joined(related)).contains(companyId) ? "1" : "0"));
			}
		}
		return Request.ok().put("child_company_list", page(request, found));
	}

	/** The supplier's goods by status (0 off sale, 1 on sale, else all), brand and keywords, marked when related. */
	static JSONObject activityGoodsList(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String id = ownActivity(request, request.require("activity_id", "活动不存在")).optString("activity_id");
		String status = request.opt("status");
		String brand = request.opt("brand_id");
		String keywords = request.opt("keywords").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray goods = request.store.table("goods");
		for (int i = goods.length() - 1; i >= 0; i--) {
			JSONObject row = goods.getJSONObject(i);
			if (!userId.equals(row.optString("user_id")) || !row.optString("goods_name").contains(keywords)
					|| (("0".equals(status) || "1".equals(status)) && !status.equals(row.optString("is_on_sale")))
					|| (!"".equals(brand) && !brand.equals(row.optString("brand_id")))) {
				continue;
			}
			JSONObject one = new JSONObject();
			for (String key : new String[] { "goods_id", "goods_name", "shop_price", "goods_number",
					"is_on_sale", "has_product" }) {
				one.put(key, row.optString(key));
			}
			one.put("is_related", related(request.store, id, row.optString("goods_id")) ? "1" : "0");
			one.put("edit_child_goods", row.optString("edit_child_goods", "1"));
			found.add(one);
		}
		return Request.ok().put("goods_list", page(request, found));
	}

	/** Relates (action 0) or unrelates (action 1) the supplier's goods of goods_ids to the activity. */
	static JSONObject relateGoods(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String id = ownActivity(request, request.require("activity_id", "活动不存在")).optString("activity_id");
		String action = request.opt("action");
		if (!"0".equals(action) && !"1".equals(action)) {
			throw new Request.Refused("操作不存在");
		}
		List<String> goodsIds = ids(request.require("goods_ids", "请选择商品"));
		for (String goodsId : goodsIds) {
			JSONObject goods = request.store.find("goods", "goods_id", goodsId);
			if (goods == null || !userId.equals(goods.optString("user_id"))) {
				throw new Request.Refused("商品不存在");
			}
		}
		JSONArray links = request.store.table("activity_goods");
		for (String goodsId : goodsIds) {
			boolean linked = related(request.store, id, goodsId);
			if ("0".equals(action) && !linked) {
				links.put(new JSONObject().put("activity_id", id).put("goods_id", goodsId));
			} else if ("1".equals(action) && linked) {
				for (int i = links.length() - 1; i >= 0; i--) {
					JSONObject link = links.getJSONObject(i);
					if (id.equals(link.optString("activity_id")) && goodsId.equals(link.optString("goods_id"))) {
						links.remove(i);
					}
				}
			}
		}
		return Request.ok("0".equals(action) ? "关联成功" : "解除关联成功");
	}

	/** One promote item as the style wants it: the supplier's gift or premium (named by its goods), a discount in (0, 1). */
	private static JSONObject promoteItem(Store store, String userId, String style, JSONObject sent)
			throws Exception {
		String pay = sent.optString("pay_amount").trim();
		String get = sent.optString("get_promote").trim();
		if (!number(pay) || "".equals(get)) {
			throw new Request.Refused("请输入订单金额");
		}
		String name = "";
		if ("1".equals(style)) {
			JSONObject gift = store.find("gifts", "gift_id", get);
			if (gift == null || !userId.equals(gift.optString("user_id"))) {
				throw new Request.Refused("请选择红包");
			}
			name = gift.optString("gift_name");
		} else if ("4".equals(style)) {
			JSONObject premium = store.find("premiums", "premiums_id", get);
			if (premium == null || !userId.equals(premium.optString("user_id"))) {
				throw new Request.Refused("请选择赠品");
			}
			JSONObject goods = store.find("goods", "goods_id", premium.optString("goods_id"));
			name = goods == null ? "" : goods.optString("goods_name");
		} else if (!number(get)) {
			throw new Request.Refused("2".equals(style) ? "优惠金额不能为空" : "折扣不能为空");
		} else if ("3".equals(style) && (Double.parseDouble(get) <= 0 || Double.parseDouble(get) >= 1)) {
			throw new Request.Refused("折扣度请设置大于0小于1");
		}
		return new JSONObject().put("pay_amount", pay).put("get_promote", get).put("promote_name", name);
	}

	private static JSONObject ownActivity(Request request, String id) throws Exception {
		JSONObject row = request.store.find("activities", "activity_id", id);
		if (row == null || !request.user().optString("user_id").equals(row.optString("user_id"))) {
			throw new Request.Refused("活动不存在");
		}
		return row;
	}

	private static boolean related(Store store, String activityId, String goodsId) throws JSONException {
		JSONArray links = store.table("activity_goods");
		for (int i = 0; i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);
			if (activityId.equals(link.optString("activity_id")) && goodsId.equals(link.optString("goods_id"))) {
				return true;
			}
		}
		return false;
	}

	/** The page that page and page_size name (from 1; 20 a page when not sent). */
	private static JSONArray page(Request request, List<JSONObject> rows) {
		int size = Math.max(1, request.optInt("page_size", 20));
		int from = (Math.max(1, request.optInt("page", 1)) - 1) * size;
		JSONArray out = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	/** The ids of a comma list, without blanks. */
	private static List<String> ids(String text) {
		List<String> out = new ArrayList<String>();
		for (String id : text.split(",")) {
			if (id.trim().length() > 0) {
				out.add(id.trim());
			}
		}
		return out;
	}

	private static String joined(JSONArray array) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < array.length(); i++) {
			out.append(array.optString(i)).append(',');
		}
		return out.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A day as the editor writes it (yyyy-M-d, padded or not) in seconds. */
	private static long day(String text) throws Request.Refused {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime() / 1000L;
		} catch (ParseException e) {
			throw new Request.Refused("日期格式不正确");
		}
	}

	private static boolean number(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
