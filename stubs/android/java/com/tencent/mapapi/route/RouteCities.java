/*
 * Map SDK stand-in (missing here): a public transport route: its start, destination and segments (TransitSegment).
 */
package com.tencent.mapapi.route;

import java.util.List;

import com.tencent.mapapi.search.GeoLocation;

public class RouteCities {
	public GeoLocation start;
	public GeoLocation destination;
	public List segments;
}
