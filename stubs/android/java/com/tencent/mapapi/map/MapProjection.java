/*
 * Map SDK stand-in (missing here): spherical Mercator between positions and the pixels of the
 * map's view. At zoom level z the world is 256 * 2^z pixels wide, times the scale a zoom
 * animation is passing through; the map's centre sits at the view's centre. Tile pixels count y
 * up from the world's bottom edge, as the tile rows run.
 */
package com.tencent.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.tencent.mapapi.location.MercatorUtils;

import java.util.ArrayList;

final class MapProjection implements Projection {

	private static final double TILE = 256.0;

	private final MapEngine engine;
	/** The map's zoom level, kept by the engine. */
	int zoomLevel;

	MapProjection(MapEngine engine) {
		this.engine = engine;
		this.zoomLevel = engine.getZoom();
	}

	private double worldSize() {
		return TILE * Math.pow(2, engine.getZoom()) * engine.getScale();
	}

	private static double worldX(GeoPoint point, double size) {
		return (point.getLongitude() / 1E6 / 360.0 + 0.5) * size;
	}

	private static double worldY(GeoPoint point, double size) {
		double y = MercatorUtils.fromLatitude(point.getLatitude() / 1E6);
		return (0.5 - y / (2 * MercatorUtils.HALF_WORLD)) * size;
	}

	@Override
	public Point toPixels(GeoPoint point, Point out) {
		double size = worldSize();
		GeoPoint center = engine.getCenter();
		double x = worldX(point, size) - worldX(center, size) + engine.getCenterX();
		double y = worldY(point, size) - worldY(center, size) + engine.getCenterY();
		if (out == null) {
			out = new Point();
		}
		out.set((int) Math.round(x), (int) Math.round(y));
		return out;
	}

	@Override
	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		GeoPoint center = engine.getCenter();
		double wx = worldX(center, size) + x - engine.getCenterX();
		double wy = worldY(center, size) + y - engine.getCenterY();
		double longitude = (wx / size - 0.5) * 360.0;
		double mercator = (0.5 - wy / size) * 2 * MercatorUtils.HALF_WORLD;
		double latitude = MercatorUtils.toLatitude(mercator + MercatorUtils.Y_SHIFT);
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}

	/** The length in pixels of a distance in metres at the map's centre. */
	@Override
	public float metersToPixels(float meters) {
		double latitude = Math.toRadians(engine.getCenter().getLatitude() / 1E6);
		double metresPerPixel = 2 * MercatorUtils.HALF_WORLD * Math.cos(latitude) / worldSize();
		return (float) (meters / metresPerPixel);
	}

	Point getCenterPixel() {
		return new Point(engine.getCenterX(), engine.getCenterY());
	}

	GeoPoint getOrigin() {
		return engine.getCenter();
	}

	/** The world pixel of a position at a zoom level (no animation scale), y counted up. */
	PointF toTilePixel(GeoPoint point, int zoom) {
		double size = TILE * Math.pow(2, zoom);
		return new PointF((float) worldX(point, size), (float) (size - worldY(point, size)));
	}

	ArrayList getVisibleTiles(int zoom, int centerX, int centerY) {
		return getVisibleTiles(zoom, centerX, centerY, 1.0F);
	}

	/**
	 * The tiles at a zoom level that cover a view whose centre pixel is (centerX, centerY), with
	 * the view pixel of each tile's top left corner; rows are numbered up from the bottom.
	 */
	ArrayList getVisibleTiles(int zoom, int centerX, int centerY, float scale) {
		ArrayList tiles = new ArrayList();
		double size = TILE * Math.pow(2, zoom) * scale;
		double tile = TILE * scale;
		int count = 1 << zoom;
		GeoPoint center = engine.getCenter();
		double left = worldX(center, size) - centerX;
		double top = worldY(center, size) - centerY;
		int firstColumn = (int) Math.floor(left / tile);
		int lastColumn = (int) Math.floor((left + 2 * centerX) / tile);
		int firstRow = Math.max(0, (int) Math.floor(top / tile));
		int lastRow = Math.min(count - 1, (int) Math.floor((top + 2 * centerY) / tile));
		for (int row = firstRow; row <= lastRow; row++) {
			for (int column = firstColumn; column <= lastColumn; column++) {
				int x = ((column % count) + count) % count;
				FadeTileKey key = new FadeTileKey(x, count - 1 - row, zoom);
				key.offsetX = (float) (column * tile - left);
				key.offsetY = (float) (row * tile - top);
				tiles.add(key);
			}
		}
		return tiles;
	}

	/** The tiles covering a view of that width and height. */
	ArrayList getTiles(int zoom, int width, int height, float scale) {
		return getVisibleTiles(zoom, width / 2, height / 2, scale);
	}
}
