/*
 * Map SDK stand-in (missing here): where a marker sits on its point.
 */
package com.tencent.mapapi.map;

enum Alignment {
	Normal, Center, CenterBottom
}
