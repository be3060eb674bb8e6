/*
 * Map SDK stand-in (missing here): the user agent the SDK's requests carry.
 */
package com.tencent.mapapi.location;

public final class ClientInfo {

	private ClientInfo() {
	}

	public static String getUserAgent() {
		return "QQ Map Mobile";
	}
}
