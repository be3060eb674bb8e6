/*
 * Part of the backend stand-in (see BackendServer): personal and company authentication. What a
 * supplier sends is kept in tables personal_authentications and company_authentications, one row
 * a user; sending the identity (or licence) part sets the user's state as the app then shows it.
 */
package com.renvino.supplier.backend;

import java.util.Map;

import org.json.JSONObject;

class AuthActs {

	/** The fields each kind always takes, then those of its second step, with the refusal. */
	static final String[][] PERSONAL = { { "phone_number", "请输入正确的发货电话" },
			{ "goods_address", "请输入发货地址" } };

	static final String[][] PERSONAL_IDENTITY = { { "reale_name", "请输入真实姓名" },
			{ "id_number", "请输入身份证号码" }, { "id_positive_pic_url", "请上传身份证正面" },
			{ "id_negative_pic_url", "请上传身份证反面" }, { "handle_id_pic_url", "请上传手持身份证" } };

	static final String[][] COMPANY = { { "company_name", "请输入公司名" },
			{ "company_number", "请输入正确的联系电话" }, { "company_province", "请选择省份" },
			{ "company_city", "请选择城市" }, { "company_district", "请选择区县" },
			{ "company_address", "请输入详细地址" }, { "phone_number", "请输入正确的发货电话" },
			{ "goods_address", "请输入发货地址" }, { "company_description", "请输入公司描述" } };

	static final String[][] COMPANY_LICENCE = { { "business_license", "请输入执照注册号" },
			{ "business_license_pic_url", "请上传营业执照副本" }, { "organization_code", "请输入组织机构代码" },
			{ "tax_code", "请输入税务登记号" }, { "contact_name", "请输入联系人姓名" },
			{ "contact_phone_number", "请输入正确的联系人电话" } };

	static void register(Map<String, BackendServer.Act> acts) {
		acts.put("personal_authenticate", request -> authenticate(request, "personal_authentications",
				"is_person_authenticate", "is_company_authenticate", PERSONAL, PERSONAL_IDENTITY));
		acts.put("company_authenticate", request -> authenticate(request, "company_authentications",
				"is_company_authenticate", "is_person_authenticate", COMPANY, COMPANY_LICENCE));
	}

	/**
	 * Without is_authrnticate: answers the user's state (authenticated, under review when sent
	 * here, or not). With it: keeps the fields, and when it is "1" the second step's ones too;
	 * then the user counts as of this kind and no longer of the other, as the app sets it.
	 */
	static JSONObject authenticate(Request request, String table, String state, String otherState,
			String[][] fields, String[][] secondStep) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		JSONObject stored = request.store.find(table, "user_id", userId);
		if (request.field("is_authrnticate") == null) {
			boolean sent = stored != null && "1".equals(stored.optString("is_authrnticate"));
			return Request.ok(!"1".equals(user.optString(state)) ? "未认证" : sent ? "审核中" : "已认证");
		}
		boolean withSecondStep = "1".equals(request.opt("is_authrnticate"));
		JSONObject row = new JSONObject().put("user_id", userId).put("is_authrnticate", withSecondStep ? "1" : "0");
		for (String[] field : fields) {
			row.put(field[0], request.require(field[0], field[1]));
		}
		if (withSecondStep) {
			for (String[] field : secondStep) {
				row.put(field[0], request.require(field[0], field[1]));
			}
		}
		request.store.remove(table, "user_id", userId);
		request.store.table(table).put(row.put("add_time", String.valueOf(Store.now())));
		if (!withSecondStep) {
			return Request.ok("资料已保存");
		}
		user.put(state, "1").put(otherState, "0");
		return Request.ok("认证资料已提交，请等待审核");
	}
}
