/*
 * Map SDK stand-in (missing here): a place a search or geocode found: its name, address and position.
 */
package com.tencent.mapapi.search;

import com.tencent.mapapi.map.GeoPoint;

public class GeoLocation {
	public String name;
	public String address;
	public GeoPoint point;
}
