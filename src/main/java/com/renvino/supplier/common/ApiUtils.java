/*
 * Static helpers for backend calls, the region database and time values. Requests are sent as
 * multipart forms and posted with a new client for each call, and that client is shut down in
 * finally. All region lookups go through queryNames, which runs a raw query and collects the first
 * column of every row as strings, so a miss gives an empty list. The number and date helpers
 * return 0 or "" instead of throwing.
 */
package com.renvino.supplier.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Requests to the backend, region queries on the region database, and date conversions.
 */
public class ApiUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Every param becomes a form field; the "file" param names a picture on disk, which is sent
	 * as the file itself.
	 */
	public static HttpEntity buildMultipartEntity(JSONObject params) {
		// Browser-compatible mode with UTF-8, so non-ASCII field text is sent as UTF-8.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, UTF8);
		Iterator keys = params.keys();
		try {
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// optString turns numbers and booleans into text; for example, 3 becomes "3".
				String value = params.optString(key);
				File file = new File(value);
				// Any other key, or a "file" value that isn't an existing file, is sent as plain
				// text. The file part is always labelled image/jpeg.
				if ("file".equals(key) && file.isFile()) {
					entity.addPart(key, new FileBody(file, "image/jpeg"));
				} else {
					entity.addPart(key, new StringBody(value, UTF8));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Returns the reply's body, or null when the backend can't be reached or answers an error.
	 */
	public static String executePost(HttpPost post) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		// The connection must open within 15 s, and a read may wait at most 30 s.
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		try {
			HttpResponse response = client.execute(post);
			// Any status other than 200 counts as a failure; for example, a 500 error page gives
			// null instead of its body.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Each call creates its own client, so its connections are released here on every
			// path.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Like executePost, without timeouts and whatever the status.
	 */
	public static String executePostSimple(HttpPost post) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Formats a time in seconds since 1970, as the backend sends it; "" when it isn't one.
	 */
	public static String formatTimestamp(String seconds, String pattern) {
		try {
			// The backend's seconds are multiplied by 1000 for Date; for example, "86400" becomes
			// one day after the epoch in the default zone. A null or non-numeric value ends in the
			// catch.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The number in text; 0 when it isn't one, such as "" or a lone ".".
	 */
	public static double parseNumber(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Parses a yyyy-MM-dd date into seconds since 1970; 0 when it isn't one.
	 */
	public static long parseDateToTimestamp(String date) {
		try {
			// Parsed in the default time zone, then divided down to whole seconds; "1970-01-02"
			// gives 86400 only where that zone is UTC.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date.trim()).getTime() / 1000L;
		} catch (ParseException e) {
			return 0;
		}
	}

	public static ArrayList queryProvinces(SQLiteDatabase db) {
		// Provinces are the rows with region_type 1, in region_id order.
		return queryNames(db, "SELECT region_name FROM region WHERE region_type = 1 ORDER BY region_id", null);
	}

	public static ArrayList queryCities(String province, SQLiteDatabase db) {
		return queryChildren(db, province);
	}

	public static ArrayList queryDistricts(String city, SQLiteDatabase db) {
		return queryChildren(db, city);
	}

	/**
	 * The id of the region with that name, "" when there is none.
	 */
	public static String queryRegionId(SQLiteDatabase db, String name) {
		ArrayList ids = queryNames(db, "SELECT region_id FROM region WHERE region_name = ?", new String[] { name });
		// When several regions share a name, only the first match is used.
		return ids.isEmpty() ? "" : (String) ids.get(0);
	}

	/**
	 * The name of the region with that id, "" when there is none.
	 */
	public static String queryRegionName(SQLiteDatabase db, String id) {
		ArrayList names = queryNames(db, "SELECT region_name FROM region WHERE region_id = ?", new String[] { id });
		return names.isEmpty() ? "" : (String) names.get(0);
	}

	private static ArrayList queryChildren(SQLiteDatabase db, String parentName) {
		// Children are found by the parent's id through a subquery on its name, and SQLite takes
		// the first row when the subquery matches several. A null name becomes "" so that it can
		// be bound as an argument.
		return queryNames(db, "SELECT region_name FROM region WHERE parent_id = "
				+ "(SELECT region_id FROM region WHERE region_name = ?) ORDER BY region_id",
				new String[] { parentName == null ? "" : parentName });
	}

	private static ArrayList queryNames(SQLiteDatabase db, String sql, String[] args) {
		ArrayList result = new ArrayList();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
		} finally {
			// Closed in finally, so a failed read still frees the cursor.
			cursor.close();
		}
		return result;
	}
}
