/*
 * Map SDK stand-in (missing here): one place of a search's answer.
 */
package com.tencent.mapapi.search;

import com.tencent.mapapi.map.GeoPoint;

public class PoiItem {
	public int type;
	public String uid;
	public String name;
	public String address;
	public String phone;
	public String info;
	public GeoPoint point;
}
