/*
 * Map SDK stand-in (missing here): reads the coordinates in search and route answers. The
 * stand-in's answers give coordinates in degrees, x the longitude and y the latitude, a point
 * list as "x,y,x,y,...", and are sent unencoded, so decode hands the bytes on as they are.
 */
package com.tencent.mapapi.location;

import com.tencent.mapapi.map.GeoPoint;

import java.util.List;

public final class CodingUtils {

	private CodingUtils() {
	}

	public static GeoPoint parseGeoPoint(String x, String y) {
		return toGeoPoint(Double.parseDouble(x.trim()), Double.parseDouble(y.trim()));
	}

	public static GeoPoint toGeoPoint(double x, double y) {
		return new GeoPoint((int) (y * 1000000.0D), (int) (x * 1000000.0D));
	}

	public static void decodePoints(String text, List points) {
		if (text == null || text.trim().length() == 0) {
			return;
		}
		String[] values = text.split(",");
		for (int i = 0; i + 1 < values.length; i += 2) {
			points.add(parseGeoPoint(values[i], values[i + 1]));
		}
	}

	public static byte[] decode(byte[] data) {
		return data;
	}
}
