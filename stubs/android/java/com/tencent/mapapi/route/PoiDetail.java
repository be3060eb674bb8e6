/*
 * Map SDK stand-in (missing here): a bus or metro line: its ends, hours, price, points and stations (StationInfo).
 */
package com.tencent.mapapi.route;

import java.util.List;

public class PoiDetail {
	public String uid;
	public String reverse;
	public String name;
	public String from;
	public String to;
	public String startTime;
	public String endTime;
	public int distance;
	public int price;
	public List points;
	public List stations;
}
