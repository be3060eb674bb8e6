/*
 * Part of the backend stand-in (see BackendServer): the buyers' orders of the supplier's shop
 * (table orders), their detail, the courier companies (table couriers) and delivery.
 * An order's order_status: "0" awaiting delivery, "2" delivered, "3" received, "4" cancelled,
 * "5" refunding, "6" refunded; pay_status "1" paid, "0" unpaid.
 */
package com.renvino.supplier.backend;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderActs {

	/** The order list's keys, as the app's OrderList holds them. */
	static final String[] LIST_KEYS = { "order_id", "order_sn", "order_type", "buy_name", "order_status",
			"order_time", "sale_shop_id", "sale_shop_name", "business_id", "business_name" };

	/** Dates are the shop's days. */
	static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

	static void register(Map<String, BackendServer.Act> acts) {
		acts.put("order_list", OrderActs::orderList);
		acts.put("order_detail", OrderActs::orderDetail);
		acts.put("deliver_company_list", OrderActs::deliverCompanyList);
		acts.put("deliver_goods", OrderActs::deliverGoods);
	}

	/**
	 * The supplier's orders of one type, newest first, filtered by the search rules (order sn
	 * sent as order_id, buyer, status and pay status as the search spinners' positions, days
	 * from and to), one page of page_size.
	 */
	static JSONObject orderList(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String type = request.opt("order_type");
		String sn = request.opt("order_id").trim();
		String buyer = request.opt("buy_name").trim();
		String status = request.opt("order_status");
		String pay = request.opt("pay_status");
		long from = dayStart(request.opt("order_time_start"));
		long to = dayStart(request.opt("order_time_end"));
		if (to > 0) {
			to += 24 * 3600;
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray orders = request.store.table("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			long time = order.optLong("order_time");
			if (!userId.equals(order.optString("user_id"))
					|| (type.length() > 0 && !type.equals(order.optString("order_type")))
					|| !order.optString("order_sn").contains(sn)
					|| !order.optString("buy_name").contains(buyer)
					|| (status.length() > 0 && !"0".equals(status)
							&& !("1".equals(status) ? "0" : status).equals(order.optString("order_status")))
					|| ("1".equals(pay) && !"1".equals(order.optString("pay_status")))
					|| ("2".equals(pay) && "1".equals(order.optString("pay_status")))
					|| (from > 0 && time < from) || (to > 0 && time >= to)) {
				continue;
			}
			found.add(order);
		}
		Collections.sort(found, (a, b) -> Long.compare(b.optLong("order_time"), a.optLong("order_time")));
		int size = Math.max(1, request.optInt("page_size", 20));
		int first = (Math.max(1, request.optInt("page", 1)) - 1) * size;
		JSONArray list = new JSONArray();
		for (int i = first; i < found.size() && i < first + size; i++) {
			JSONObject order = found.get(i);
			JSONObject row = new JSONObject();
			for (String key : LIST_KEYS) {
				row.put(key, order.optString(key));
			}
			row.put("order_amount", goodsTotal(order).toPlainString());
			JSONObject goods = order.getJSONArray("goods").optJSONObject(0);
			row.put("order_img_url", goods == null ? "" : TemplateActs.pictureUrl(request.store, goods.optString("goods_img")));
			list.put(row);
		}
		return Request.ok().put("order_list", list);
	}

	/** The order's info, pay, logistics, receipt and goods, as the detail screen shows them. */
	static JSONObject orderDetail(Request request) throws Exception {
		JSONObject order = ownOrder(request);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(ZONE);
		JSONObject info = new JSONObject().put("order_sn", order.optString("order_sn"))
				.put("sale_shop_name", order.optString("sale_shop_name"))
				.put("buy_acount", order.optString("buy_name"))
				.put("order_time", format.format(new Date(order.optLong("order_time") * 1000L)))
				.put("order_status", statusText(order));
		BigDecimal total = goodsTotal(order);
		BigDecimal due = total.subtract(new BigDecimal(order.optString("red_pay", "0")))
				.subtract(new BigDecimal(order.optString("m_coins_pay", "0")));
		boolean paid = "1".equals(order.optString("pay_status"));
		JSONObject pay = new JSONObject().put("order_pay_amount", due.max(BigDecimal.ZERO).toPlainString())
				.put("order_pay_status", paid ? "已付款" : "未付款")
				.put("red_pay", order.optString("red_pay"))
				.put("preminums_points", order.optString("preminums_points"))
				.put("m_coins_pay", order.optString("m_coins_pay"));
		String logisticsType = order.optString("logistics_type");
		JSONObject courier = request.store.find("couriers", "courier_company_id", order.optString("courier_company_id"));
		JSONObject logistics = new JSONObject()
				.put("logistics_status", "0".equals(order.optString("order_status")) ? (paid ? "未发货" : "待付款") : statusText(order))
				.put("logistics_type", "2".equals(logisticsType) ? "买家自提" : "3".equals(logisticsType) ? "快递配送" : "")
				.put("logistics_shop", courier == null ? "" : courier.optString("courier_company_name"))
				.put("logistics_sn", order.optString("courier_sn"));
		JSONObject receipt = new JSONObject();
		for (String key : new String[] { "receipt_people_name", "receipt_phone", "receipt_address", "pay_type",
				"time_request", "invoice_type" }) {
			receipt.put(key, order.optString(key));
		}
		JSONArray goodsList = new JSONArray();
		JSONArray goods = order.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject item = goods.getJSONObject(i);
			goodsList.put(new JSONObject().put("goods_name", item.optString("goods_name"))
					.put("goods_attr", item.optString("goods_attr"))
					.put("unit_price", item.optString("unit_price"))
					.put("goods_amount", item.optString("goods_amount"))
					.put("goods_preminums", item.optString("goods_preminums"))
					.put("goods_total_amount", lineTotal(item).toPlainString())
					.put("goods_img_url", TemplateActs.pictureUrl(request.store, item.optString("goods_img"))));
		}
		JSONObject detail = new JSONObject().put("order_info", info).put("pay_info", pay)
				.put("logistics_info", logistics).put("receipt_detail", receipt).put("goods_list", goodsList);
		return Request.ok().put("order_detail", detail);
	}

	/** The courier companies whose name holds company_key (all without one). */
	static JSONObject deliverCompanyList(Request request) throws Exception {
		request.user();
		String key = request.opt("company_key").trim();
		JSONArray list = new JSONArray();
		JSONArray couriers = request.store.table("couriers");
		for (int i = 0; i < couriers.length(); i++) {
			JSONObject courier = couriers.getJSONObject(i);
			if (courier.optString("courier_company_name").contains(key)) {
				list.put(new JSONObject(courier.toString()));
			}
		}
		return Request.ok().put("courier_company_list", list);
	}

	/**
	 * Delivers a paid order awaiting delivery: picked up by the buyer (logistics_type 2) or by a
	 * courier company of the list with its waybill number (3). A distribution order (type 2) is
	 * delivered by its supplier, not by this shop.
	 */
	static JSONObject deliverGoods(Request request) throws Exception {
		JSONObject order = ownOrder(request);
		if (!"0".equals(order.optString("order_status"))) {
			return Request.fail("该订单不是待发货状态");
		}
		if (!"1".equals(order.optString("pay_status"))) {
			return Request.fail("该订单尚未付款");
		}
		if ("2".equals(order.optString("order_type"))) {
			return Request.fail("该订单由供应商发货");
		}
		String type = request.opt("logistics_type");
		String courierId = "";
		String waybill = "";
		if ("3".equals(type)) {
			waybill = request.require("courier_sn", "请输入快递单号！");
			courierId = request.opt("courier_company_id");
			if (request.store.find("couriers", "courier_company_id", courierId) == null) {
				return Request.fail("请选择我们支持的快递公司！");
			}
		} else if (!"2".equals(type)) {
			return Request.fail("请选择配送方式");
		}
		order.put("order_status", "2").put("logistics_type", type).put("courier_company_id", courierId)
				.put("courier_sn", waybill).put("shipping_time", String.valueOf(Store.now()));
		return Request.ok("发货成功");
	}

	/** The order that order_id names, refused unless it is the logged-in supplier's. */
	static JSONObject ownOrder(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		JSONObject order = request.store.find("orders", "order_id", request.require("order_id", "订单不存在"));
		if (order == null || !userId.equals(order.optString("user_id"))) {
			throw new Request.Refused("订单不存在");
		}
		return order;
	}

	static String statusText(JSONObject order) {
		switch (order.optString("order_status")) {
		case "0":
			return "未发货";
		case "2":
			return "已发货";
		case "3":
			return "已收货";
		case "4":
			return "已取消";
		case "5":
			return "退款中";
		case "6":
			return "已退款";
		default:
			return "";
		}
	}

	static BigDecimal lineTotal(JSONObject item) {
		return new BigDecimal(item.optString("unit_price", "0")).multiply(new BigDecimal(item.optString("goods_amount", "0")));
	}

	static BigDecimal goodsTotal(JSONObject order) throws JSONException {
		BigDecimal total = BigDecimal.ZERO;
		JSONArray goods = order.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			total = total.add(lineTotal(goods.getJSONObject(i)));
		}
		return total;
	}

	/** The start of a yyyy-MM-dd day in seconds; 0 for none; refused when it isn't a date. */
	static long dayStart(String day) throws Request.Refused {
		if (day.trim().length() == 0) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(ZONE);
		format.setLenient(false);
		try {
			return format.parse(day.trim()).getTime() / 1000L;
		} catch (ParseException e) {
			throw new Request.Refused("日期格式不正确");
		}
	}
}
