/*
 * Map SDK stand-in (missing here): the map's servers (tiles, key check, error codes) can't be
 * reached and are never called, so every request goes unanswered: null, which the callers treat
 * as a failed request.
 */
package com.tencent.mapapi.location;

public final class HttpUtil {

	private HttpUtil() {
	}

	public static HttpResponse request(String url, String userAgent) throws Exception {
		return null;
	}
}
