/*
 * Map SDK stand-in (missing here): a route search's answer: type 0 or 2 holds CityRoutes, 1 RouteCities, 3 a DrivingRoute; taxi is the fare, when given.
 */
package com.tencent.mapapi.route;

public class RouteResult {
	public int type;
	public Object route;
	public TaxiInfo taxi;
}
