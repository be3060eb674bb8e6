/*
 * Map SDK stand-in (missing here): a search's answer: type 0 or 1 holds a PoiList, 2 a PoiItem (an area), 3 a list of CityItem.
 */
package com.tencent.mapapi.search;

public class SearchResult {
	public int type;
	public Object result;
}
