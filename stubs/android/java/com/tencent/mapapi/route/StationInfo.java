/*
 * Map SDK stand-in (missing here): a station of a line.
 */
package com.tencent.mapapi.route;

import com.tencent.mapapi.map.GeoPoint;

public class StationInfo {
	public String uid;
	public String name;
	public GeoPoint point;
}
