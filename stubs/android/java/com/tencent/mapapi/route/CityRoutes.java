/*
 * Map SDK stand-in (missing here): the places a route's start and destination may mean (PlaceItem).
 */
package com.tencent.mapapi.route;

import java.util.List;

public class CityRoutes {
	public List startCandidates;
	public List destinationCandidates;
}
