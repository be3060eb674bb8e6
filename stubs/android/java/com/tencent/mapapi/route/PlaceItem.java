/*
 * Map SDK stand-in (missing here): a city or place a route's start or end may mean, or a key point or car park along a route.
 */
package com.tencent.mapapi.route;

import com.tencent.mapapi.map.GeoPoint;

public class PlaceItem {
	public String name;
	public String detail;
	public boolean isCity;
	public GeoPoint point;
}
