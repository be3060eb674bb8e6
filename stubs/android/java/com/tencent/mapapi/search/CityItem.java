/*
 * Map SDK stand-in (missing here): a city a search's text may mean.
 */
package com.tencent.mapapi.search;

public class CityItem {
	public String parentName;
	public String name;
	public int code;
}
