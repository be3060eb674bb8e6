/*
 * Map SDK stand-in (missing here): a route by car: its start, destination, points, sections (RouteSection), time and distance.
 */
package com.tencent.mapapi.route;

import java.util.List;

import com.tencent.mapapi.search.GeoLocation;

public class DrivingRoute {
	public GeoLocation start;
	public GeoLocation destination;
	public int distance;
	public int time;
	public List points;
	public List sections;
	public int keyPointCount;
	public int parkCount;
}
