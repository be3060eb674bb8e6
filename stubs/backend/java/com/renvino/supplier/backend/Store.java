/*
 * Part of the backend stand-in (see BackendServer): the state of one run. Each seed file
 * NAME.json (a JSON array) becomes table NAME; acts read and change the tables in memory.
 */
package com.renvino.supplier.backend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	/** A GET answer. */
	public static class Page {
		public final String type;
		public final byte[] body;

		public Page(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** Makes the GET answer for a path under its prefix, null when there is none. */
	public interface PageMaker {
		Page make(String path) throws Exception;
	}

	public final String baseUrl;

	private final File uploadDir;

	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();

	private final Map<String, String> sessions = new HashMap<String, String>();

	/** SMS codes sent, by phone number. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();

	/** GET paths served besides the uploads, by prefix. */
	public final Map<String, PageMaker> pages = new HashMap<String, PageMaker>();

	Store(File seedDir, File uploadDir, String baseUrl) throws IOException {
		this.uploadDir = uploadDir;
		this.baseUrl = baseUrl;
		File[] seeds = seedDir.listFiles();
		if (seeds == null) {
			throw new IOException("no seed folder " + seedDir.getAbsolutePath());
		}
		for (File seed : seeds) {
			String name = seed.getName();
			if (name.endsWith(".json")) {
				try {
					tables.put(name.substring(0, name.length() - 5),
							new JSONArray(new String(Files.readAllBytes(seed.toPath()), "UTF-8")));
				} catch (JSONException e) {
					throw new IOException(seed + ": " + e.getMessage());
				}
			}
		}
	}

	/** The table of that name, made empty when the seed has none. */
	public JSONArray table(String name) {
		JSONArray table = tables.get(name);
		if (table == null) {
			table = new JSONArray();
			tables.put(name, table);
		}
		return table;
	}

	/** The first row whose key holds that value, or null. */
	public JSONObject find(String table, String key, String value) {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null && value != null && value.equals(row.optString(key, null))) {
				return row;
			}
		}
		return null;
	}

	/** Removes the rows whose key holds that value; answers how many went. */
	public int remove(String table, String key, String value) {
		JSONArray rows = table(table);
		int removed = 0;
		for (int i = rows.length() - 1; i >= 0; i--) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null && value.equals(row.optString(key, null))) {
				rows.remove(i);
				removed++;
			}
		}
		return removed;
	}

	/** One more than the largest numeric id under that key, as text. */
	public String nextId(String table, String key) {
		long max = 0;
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null) {
				max = Math.max(max, row.optLong(key, 0));
			}
		}
		return String.valueOf(max + 1);
	}

	/** Seconds since 1970, as the app's dates are. */
	public static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	public String openSession(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, user.optString("user_id"));
		return token;
	}

	public JSONObject userBySession(String token) {
		String userId = sessions.get(token);
		return userId == null ? null : find("users", "user_id", userId);
	}

	/** Keeps an uploaded picture and answers the url it is served at. */
	public String saveUpload(byte[] data, String name) throws IOException {
		String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String stored = UUID.randomUUID().toString().replace("-", "") + ext;
		Files.write(new File(uploadDir, stored).toPath(), data);
		return baseUrl + "/uploads/" + stored;
	}

	Page page(String path) throws Exception {
		if (path.startsWith("/uploads/")) {
			File file = new File(uploadDir, new File(path).getName());
			if (!file.isFile()) {
				return null;
			}
			String type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
					? "application/vnd.android.package-archive" : "image/jpeg";
			return new Page(type, Files.readAllBytes(file.toPath()));
		}
		for (Map.Entry<String, PageMaker> entry : pages.entrySet()) {
			if (path.startsWith(entry.getKey())) {
				return entry.getValue().make(path);
			}
		}
		return null;
	}
}
