/*
 * Part of the backend stand-in (see BackendServer): one multipart request, its fields and
 * files, and the replies an act gives.
 */
package com.renvino.supplier.backend;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	/** Thrown by an act to answer flag 0 with this message. */
	public static class Refused extends Exception {
		public Refused(String message) {
			super(message);
		}
	}

	public final Map<String, String> fields = new HashMap<String, String>();

	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public final Store store;

	Request(Store store) {
		this.store = store;
	}

	public String field(String name) {
		return fields.get(name);
	}

	/** The field, or "" when it wasn't sent. */
	public String opt(String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}

	/** The field, refusing the request with that message when it is missing or blank. */
	public String require(String name, String message) throws Refused {
		String value = fields.get(name);
		if (value == null || value.trim().length() == 0) {
			throw new Refused(message);
		}
		return value.trim();
	}

	public int optInt(String name, int fallback) {
		try {
			return Integer.parseInt(opt(name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The logged-in supplier that user_sessionid names. */
	public JSONObject user() throws Refused {
		JSONObject user = store.userBySession(opt("user_sessionid"));
		if (user == null) {
			throw new Refused("请重新登录");
		}
		return user;
	}

	public static JSONObject ok() {
		try {
			return new JSONObject().put("flag", 1);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject ok(String message) throws JSONException {
		return ok().put("message", message);
	}

	public static JSONObject fail(String message) {
		try {
			return new JSONObject().put("flag", 0).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static Request parse(String contentType, byte[] body, Store store) throws UnsupportedEncodingException {
		Request request = new Request(store);
		if (contentType == null || !contentType.contains("boundary=")) {
			return request;
		}
		String boundaryText = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		int semicolon = boundaryText.indexOf(';');
		if (semicolon >= 0) {
			boundaryText = boundaryText.substring(0, semicolon);
		}
		byte[] boundary = ("--" + boundaryText).getBytes("ISO-8859-1");
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, boundary, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			String headers = new String(body, start, headerEnd - start, "UTF-8");
			int contentStart = headerEnd + 4;
			int contentEnd = next - 2;
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
			System.arraycopy(body, contentStart, content, 0, content.length);
			if (filename != null) {
				request.files.put(name, content);
				request.fields.put(name, filename);
			} else {
				request.fields.put(name, new String(content, "UTF-8"));
			}
			pos = next;
		}
		return request;
	}

	private static String attribute(String headers, String key) {
		String marker = " " + key + "=\"";
		int at = headers.indexOf(marker);
		if (at < 0) {
			marker = ";" + key + "=\"";
			at = headers.indexOf(marker);
		}
		if (at < 0) {
			return null;
		}
		int from = at + marker.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
