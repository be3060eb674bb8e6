/*
 * Map SDK stand-in (missing here): what LocationService reports its answers to.
 */
package com.tencent.mapapi.location;

public abstract class LocationObserver {
	public abstract void onLocationReceived(LocationResult result);
}
