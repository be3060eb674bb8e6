/*
 * Map SDK stand-in (missing here): what the parts of one MapView share. The SDK's files reach the
 * one MapEngine under three names (engine, controller, state) and the one MapProjection under two
 * (projection, tileGrid); each field below holds that same object. No tile layer runs on the
 * stand-in, so no tile worker pools are started.
 */
package com.tencent.mapapi.map;

import android.graphics.Point;

final class MapContext {

	final MapView mapView;
	final MapEngine engine;
	final MapEngine controller;
	final MapEngine state;
	final MapProjection projection;
	final MapProjection tileGrid;
	final OverlayManager overlayManager;
	final MapOffset offsetState = new MapOffset();
	final Pivot pivot = new Pivot();
	final Updater updater = new Updater();
	final TileLoader loader = new TileLoader();
	WorkerPool decodePool = null;

	MapContext(MapView mapView) {
		this.mapView = mapView;
		engine = new MapEngine(this);
		controller = engine;
		state = engine;
		projection = new MapProjection(engine);
		tileGrid = projection;
		overlayManager = new OverlayManager(this);
	}

	/** The pixel a zoom step is made around. */
	static final class Pivot {
		final Point point = new Point();

		void setPoint(Point p) {
			point.set(p.x, p.y);
		}
	}

	/** Told when tiles wait to be loaded, so the map is drawn again. */
	static final class Updater {
		UpdateCallback callback;
	}

	/**
	 * Where tiles come from: the tile server is never called, so its address is empty; a cache
	 * answers for the tiles already held.
	 */
	static final class TileLoader {
		WorkerPool pool = null;
		private TileCache cache = null;

		String getUrl() {
			return "";
		}

		void setCache(TileCache cache) {
			this.cache = cache;
		}

		boolean isCached(TileKey key) {
			return cache != null && cache.getBitmap(key.toString()) != null;
		}
	}
}
