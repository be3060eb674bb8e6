/*
 * Map SDK stand-in (missing here): one way to travel by public transport: its steps (RouteStep), the points of its line, and its time and distance.
 */
package com.tencent.mapapi.route;

import java.util.List;

public class TransitSegment {
	public int type;
	public int time;
	public int distance;
	public List points;
	public List steps;
}
