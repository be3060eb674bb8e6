/*
 * Map SDK stand-in (missing here): receives the answers to a SearchHost's requests. The first
 * argument is 0 with a result, or the failure's code with null.
 */
package com.tencent.mapapi.map;

import com.tencent.mapapi.route.PoiDetail;
import com.tencent.mapapi.route.RouteResult;
import com.tencent.mapapi.search.GeoLocation;
import com.tencent.mapapi.search.RegionInfo;
import com.tencent.mapapi.search.SearchResult;

import java.util.List;

public interface SearchListener {
	void onRegionResult(int error, RegionInfo result);

	void onGeocodeResult(int error, GeoLocation result);

	void onSearchResult(int error, SearchResult result);

	void onRouteResult(int error, RouteResult result);

	void onPoiDetailResult(int error, PoiDetail result);

	void onSuggestionResult(int error, List names);
}
