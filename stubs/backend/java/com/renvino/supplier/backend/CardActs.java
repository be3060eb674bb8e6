/*
 * Part of the backend stand-in (see BackendServer): the supplier's bank card. The banks a card
 * can be of come from the seed table banks; the cards are kept in table credit_cards.
 */
package com.renvino.supplier.backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CardActs {

	/** A bank card number: 16 to 19 digits. */
	static final String CARD_NUMBER_RULE = "^\\d{16,19}$";

	static void register(Map<String, BackendServer.Act> acts) {
		acts.put("credit_card_list", CardActs::bankList);
		acts.put("add_credit_card", CardActs::addCard);
	}

	/** The banks to choose from, at most page_size of them. */
	static JSONObject bankList(Request request) throws Exception {
		request.user();
		JSONArray banks = request.store.table("banks");
		int size = Math.min(banks.length(), request.optInt("page_size", banks.length()));
		JSONArray list = new JSONArray();
		for (int i = 0; i < size; i++) {
			JSONObject bank = banks.getJSONObject(i);
			list.put(new JSONObject().put("card_id", bank.optString("card_id"))
					.put("card_name", bank.optString("card_name"))
					.put("card_img", TemplateActs.pictureUrl(request.store, bank.optString("card_img"))));
		}
		return Request.ok().put("card_list", list);
	}

	/** Binds a card of a known bank to the supplier; a number is bound once. */
	static JSONObject addCard(Request request) throws Exception {
		JSONObject user = request.user();
		String bankId = request.require("card_id", "请选择开户银行");
		if (request.store.find("banks", "card_id", bankId) == null) {
			return Request.fail("请选择开户银行");
		}
		String number = request.require("card_number", "请输入银行卡号");
		if (!number.matches(CARD_NUMBER_RULE)) {
			return Request.fail("银行卡号应为16到19位数字");
		}
		if (request.store.find("credit_cards", "card_number", number) != null) {
			return Request.fail("该银行卡已绑定");
		}
		String realName = request.require("real_name", "请输入开户人姓名");
		request.store.table("credit_cards").put(new JSONObject().put("user_id", user.optString("user_id"))
				.put("card_id", bankId).put("card_number", number).put("real_name", realName)
				.put("add_time", String.valueOf(Store.now())));
		user.put("has_credit_card", "1");
		return Request.ok("银行卡添加成功");
	}
}
