/*
 * Map SDK stand-in (missing here): the body of an answer from the map's servers and the charset
 * it came in.
 */
package com.tencent.mapapi.location;

public final class HttpResponse {
	public byte[] data;
	public String charset = "UTF-8";
}
