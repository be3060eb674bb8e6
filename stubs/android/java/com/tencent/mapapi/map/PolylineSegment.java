/*
 * Map SDK stand-in (missing here): one piece of a PolylineOverlay's line, its points and the
 * corners of the box around them.
 */
package com.tencent.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class PolylineSegment {
	public List points = new ArrayList();
	public GeoPoint boundStart;
	public GeoPoint boundEnd;
}
