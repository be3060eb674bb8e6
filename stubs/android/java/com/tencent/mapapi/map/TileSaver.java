/*
 * Map SDK stand-in (missing here): keeps tile pictures fetched in batch mode.
 */
package com.tencent.mapapi.map;

interface TileSaver {
	void save(byte[] data, int x, int y, int zoom);
}
