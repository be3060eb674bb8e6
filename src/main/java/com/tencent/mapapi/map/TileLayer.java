/*
 * Abstract tile layer on top of LayerConfig that holds a map context, set after construction by
 * setMapContext, and a suspended flag that starts false. Subclasses implement drawing, loading
 * from a tile list, single-step loading, update, clearing, preparation and reset.
 */
package com.tencent.mapapi.map;

import android.graphics.Canvas;

import java.util.ArrayList;

abstract class TileLayer extends LayerConfig {

	protected MapContext mapContext;
	protected boolean suspended;

	public TileLayer() {
		suspended = false;
	}

	protected abstract void drawLayer(Canvas canvas);

	final void setMapContext(MapContext mapContext) {
		this.mapContext = mapContext;
	}

	protected abstract void loadTiles(ArrayList tileList, boolean cachedOnly);

	protected abstract void loadNextTile();

	protected abstract void onUpdate();

	protected abstract void clearRequests();

	protected abstract void prepareTiles();

	protected abstract void reset();

}
