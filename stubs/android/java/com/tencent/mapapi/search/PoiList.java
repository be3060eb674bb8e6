/*
 * Map SDK stand-in (missing here): the places a search found (items, PoiItem) and how many there are in all.
 */
package com.tencent.mapapi.search;

import java.util.List;

public class PoiList {
	public int total;
	public List items;
}
