/*
 * Map SDK stand-in (missing here): one section of a DrivingRoute; startIndex and endIndex are its first and last point.
 */
package com.tencent.mapapi.route;

import java.util.List;

public class RouteSection {
	public String text;
	public String action;
	public int startIndex;
	public int endIndex;
	public int fee;
	public int length;
	public List keyPoints;
	public List parks;
}
