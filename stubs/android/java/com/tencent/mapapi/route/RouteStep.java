/*
 * Map SDK stand-in (missing here): one walk or ride of a TransitSegment; startIndex and endIndex are its first and last point.
 */
package com.tencent.mapapi.route;

public class RouteStep {
	public int type;
	public String name;
	public int direction;
	public int distance;
	public int time;
	public int stationCount;
	public String getOnStation;
	public String getOffStation;
	public int startIndex;
	public int endIndex;
}
