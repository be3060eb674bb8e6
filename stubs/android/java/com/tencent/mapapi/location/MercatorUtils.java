/*
 * Map SDK stand-in (missing here): spherical Mercator between degrees and metres. The search
 * answers give x shifted by HALF_WORLD and y shifted by Y_SHIFT (the shifts RouteResponseHandler
 * adds); toLongitude and toLatitude take such shifted values, fromLongitude and fromLatitude give
 * plain metres from the equator and the prime meridian.
 */
package com.tencent.mapapi.location;

public final class MercatorUtils {

	public static final double EARTH_RADIUS = 6378137.0;
	/** Half the world's width in metres (pi times the radius). */
	public static final double HALF_WORLD = 20037508.0;
	public static final double Y_SHIFT = 30240971.0;

	private MercatorUtils() {
	}

	public static double toLongitude(double shiftedX) {
		return (shiftedX - HALF_WORLD) / HALF_WORLD * 180.0;
	}

	public static double toLatitude(double shiftedY) {
		double y = shiftedY - Y_SHIFT;
		return Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
	}

	public static double fromLongitude(double longitude) {
		return longitude / 180.0 * HALF_WORLD;
	}

	public static double fromLatitude(double latitude) {
		return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}
}
