/*
 * Map SDK stand-in (missing here): the taxi fare for a route, by day and by night.
 */
package com.tencent.mapapi.route;

public class TaxiInfo {
	public int distance;
	public int dayFee;
	public int dayStartFee;
	public int dayUnitFee;
	public String dayTime;
	public int nightFee;
	public int nightStartFee;
	public int nightUnitFee;
	public String nightTime;
}
