/*
 * Map SDK stand-in (missing here): the province, city and district a position lies in.
 */
package com.tencent.mapapi.search;

import com.tencent.mapapi.map.GeoPoint;

public class RegionInfo {
	public GeoPoint point;
	public String province;
	public String city;
	public String district;
}
