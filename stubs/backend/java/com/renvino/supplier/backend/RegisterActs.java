/*
 * Part of the backend stand-in (see BackendServer): registering a supplier, SMS codes and the
 * forgotten password. The SMS gateway is not rebuilt: a code is printed to the log and kept in
 * Store.smsCodes.
 */
package com.renvino.supplier.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterActs {

	/** The mobile numbers the app accepts. */
	static final String PHONE_RULE = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";

	/** The user names the register screen accepts. */
	static final String NAME_RULE = "^[a-zA-Z0-9_][a-zA-Z0-9_]{4,11}$";

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, BackendServer.Act> acts) {
		acts.put("send_vote", RegisterActs::sendVote);
		acts.put("check_vote", RegisterActs::checkVote);
		acts.put("find_password", RegisterActs::findPassword);
		acts.put("register", RegisterActs::registerByPhone);
		acts.put("register_new", RegisterActs::registerByName);
		acts.put("register_protocol", RegisterActs::registerProtocol);
	}

	/** Makes a six-digit code for the phone: to register it must be free, to find a password known. */
	static JSONObject sendVote(Request request) throws Exception {
		String phone = phone(request);
		boolean known = request.store.find("users", "phone", phone) != null;
		if ("register".equals(request.opt("tag")) && known) {
			return Request.fail("该手机号已注册");
		}
		if ("find_password".equals(request.opt("tag")) && !known) {
			return Request.fail("该手机号未注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		request.store.smsCodes.put(phone, code);
		BackendServer.log("sms to " + phone + ": " + code);
		return Request.ok("验证码已发送，请注意查收");
	}

	static JSONObject checkVote(Request request) throws Exception {
		checkCode(request, phone(request));
		return Request.ok("验证成功");
	}

	/** Sets the md5 password of the phone's supplier when the code matches; the code is used up. */
	static JSONObject findPassword(Request request) throws Exception {
		String phone = phone(request);
		checkCode(request, phone);
		String password = request.require("password", "请输入新密码");
		JSONObject user = request.store.find("users", "phone", phone);
		if (user == null) {
			return Request.fail("该手机号未注册");
		}
		user.put("password", password);
		request.store.smsCodes.remove(phone);
		return Request.ok("密码修改成功，请重新登录");
	}

	/** register: the phone number is the user name. */
	static JSONObject registerByPhone(Request request) throws Exception {
		String phone = phone(request);
		if (request.store.find("users", "phone", phone) != null
				|| request.store.find("users", "user_name", phone) != null) {
			return Request.fail("该手机号已注册");
		}
		addUser(request, phone, phone);
		return Request.ok("注册成功，请登录");
	}

	/** register_new: a user name, signed with key = md5(name without its last character + rand). */
	static JSONObject registerByName(Request request) throws Exception {
		String name = request.require("username", "请输入用户名");
		String rand = request.require("rand", "非法请求");
		if (!md5(name.substring(0, name.length() - 1) + rand).equals(request.opt("key"))) {
			return Request.fail("非法请求");
		}
		if (!name.matches(NAME_RULE)) {
			return Request.fail("用户名为5到12位字母、数字或下划线");
		}
		if (request.store.find("users", "user_name", name) != null) {
			return Request.fail("该用户名已被注册");
		}
		addUser(request, name, "");
		return Request.ok("注册成功，请登录");
	}

	/** The protocol text (HTML) from the seed table protocols. */
	static JSONObject registerProtocol(Request request) throws JSONException {
		JSONObject protocol = request.store.find("protocols", "protocol_type", "register");
		if (protocol == null) {
			return Request.fail("暂无服务条款");
		}
		return Request.ok().put("protocol", protocol.optString("content"));
	}

	/** A new supplier starts at step 1 (shop info) with nothing set up. */
	private static void addUser(Request request, String name, String phone) throws Request.Refused, JSONException {
		String password = request.require("password", "请输入密码");
		JSONObject user = new JSONObject();
		user.put("user_id", request.store.nextId("users", "user_id"));
		user.put("user_name", name);
		user.put("password", password);
		user.put("phone", phone);
		user.put("step", "1");
		user.put("has_credit_card", "0");
		user.put("is_person_authenticate", "0");
		user.put("is_company_authenticate", "0");
		user.put("is_set_business_protocol", "0");
		user.put("last_ip", "");
		user.put("last_time", "");
		request.store.table("users").put(user);
	}

	private static String phone(Request request) throws Request.Refused {
		String phone = request.require("phone", "请输入手机号码");
		if (!phone.matches(PHONE_RULE)) {
			throw new Request.Refused("请输入正确的手机号码");
		}
		return phone;
	}

	private static void checkCode(Request request, String phone) throws Request.Refused {
		String code = request.store.smsCodes.get(phone);
		if (code == null || !code.equals(request.opt("vote").trim())) {
			throw new Request.Refused("验证码错误");
		}
	}

	static String md5(String text) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
