/*
 * Part of the backend stand-in (see BackendServer): the supplier's account.
 */
package com.renvino.supplier.backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountActs {

	/** The user fields the app's UserInfo holds. */
	static final String[] USER_INFO = { "user_id", "user_name", "step", "has_credit_card",
			"is_person_authenticate", "is_company_authenticate", "is_set_business_protocol", "last_ip",
			"last_time" };

	static void register(Map<String, BackendServer.Act> acts) {
		acts.put("login", AccountActs::login);
		acts.put("update_version", AccountActs::updateVersion);
	}

	/** Checks the name and the md5 password; answers the user's info with a new session. */
	static JSONObject login(Request request) throws Exception {
		String name = request.require("username", "请输入用户名");
		JSONObject user = request.store.find("users", "user_name", name);
		if (user == null || !user.optString("password").equals(request.opt("password"))) {
			return Request.fail("用户名或密码错误");
		}
		JSONObject info = new JSONObject();
		for (String key : USER_INFO) {
			info.put(key, user.optString(key));
		}
		info.put("user_sessionid", request.store.openSession(user));
		user.put("last_time", String.valueOf(Store.now()));
		return Request.ok().put("userinfo", info);
	}

	/** The newest release, when its code is above the one the app sent. */
	static JSONObject updateVersion(Request request) throws JSONException {
		JSONArray releases = request.store.table("versions");
		JSONObject newest = null;
		for (int i = 0; i < releases.length(); i++) {
			JSONObject release = releases.getJSONObject(i);
			if (newest == null || release.getInt("id") > newest.getInt("id")) {
				newest = release;
			}
		}
		if (newest == null || newest.getInt("id") <= request.optInt("id", 0)) {
			return Request.fail("已是最新版本");
		}
		JSONObject version = new JSONObject(newest.toString());
		String address = version.optString("version_address");
		if (address.startsWith("/")) {
			version.put("version_address", request.store.baseUrl + address);
		}
		return Request.ok().put("version", version.toString());
	}
}
