/*
 * Map SDK stand-in (missing here): one answer of LocationService. status -1 or a non-zero
 * errorCode means no position was found.
 */
package com.tencent.mapapi.location;

public final class LocationResult {
	public int status = -1;
	public int errorCode = 1;
	public double latitude;
	public double longitude;
	public double accuracy;
}
