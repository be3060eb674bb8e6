/*
 * Map SDK stand-in (missing here): how far the map was dragged, in pixels; apply keeps it within
 * one 256-pixel tile, as the tile grid repeats past that.
 */
package com.tencent.mapapi.map;

import android.graphics.PointF;

final class MapOffset {
	final PointF offset = new PointF();

	void apply() {
		offset.x %= 256F;
		offset.y %= 256F;
	}
}
