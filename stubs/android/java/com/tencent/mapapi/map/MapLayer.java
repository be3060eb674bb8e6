/*
 * Map SDK stand-in (missing here): the base TileOverlayLayer builds on, a TileOverlay with the
 * lists of tiles waiting to be drawn and its own tile loader. Nothing makes tile layers on the
 * stand-in, as the tile server is never called.
 */
package com.tencent.mapapi.map;

import android.graphics.Canvas;

import java.util.List;

abstract class MapLayer extends TileOverlay {

	protected List pendingTiles = null;
	protected List spareTiles = null;
	protected List requestQueue = null;
	protected List tileList = null;
	protected final MapContext.TileLoader loader = new MapContext.TileLoader();

	/** How many zoom levels of tiles the layer has. */
	protected abstract int getTileDepth();

	protected void drawFiltered(Canvas canvas) {
		drawLayer(canvas);
	}
}
