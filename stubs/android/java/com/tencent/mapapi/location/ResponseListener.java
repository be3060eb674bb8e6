/*
 * Map SDK stand-in (missing here): receives the answer to a search request of a type (5
 * suggestions, 6/11 search, 16 POI detail, 32 geocode, 45 region, 15/44 route); status 0 means
 * the request was answered.
 */
package com.tencent.mapapi.location;

public interface ResponseListener {
	void onResponse(int requestType, Integer status, byte[] data, String charset);
}
