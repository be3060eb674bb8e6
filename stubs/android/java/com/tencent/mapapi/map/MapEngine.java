/*
 * Map SDK stand-in (missing here): the state of one map, its centre, zoom level (3 to 18) and the
 * scale within a level that a zoom animation passes through, and the view it is shown in. It
 * draws nothing itself: changes ask the MapView to draw again.
 */
package com.tencent.mapapi.map;

final class MapEngine {

	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 18;

	final MapView mapView;
	private final MapContext context;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 15;
	private float scale = 1.0F;
	private boolean animating = false;
	/** Whether coarser tiles are drawn while the current ones load. */
	boolean batchEnabled = false;

	MapEngine(MapContext context) {
		this.context = context;
		this.mapView = context.mapView;
	}

	MapView getMapView() {
		return mapView;
	}

	int getWidth() {
		return mapView.getWidth();
	}

	int getHeight() {
		return mapView.getHeight();
	}

	int getCenterX() {
		return getWidth() / 2;
	}

	int getCenterY() {
		return getHeight() / 2;
	}

	GeoPoint getCenter() {
		return center.copy();
	}

	void setCenter(GeoPoint point) {
		center = point.copy();
		redraw(false);
	}

	/** Moves the centre by a distance in pixels. */
	void moveBy(float dx, float dy) {
		center = context.projection.fromPixels(Math.round(getCenterX() + dx),
				Math.round(getCenterY() + dy));
	}

	int getZoom() {
		return zoom;
	}

	/** The level a zoom in heads for: the highest. */
	int getTargetZoom() {
		return MAX_ZOOM;
	}

	/** The level a zoom out heads for: the lowest. */
	int getPendingZoom() {
		return MIN_ZOOM;
	}

	int getMinZoom() {
		return MIN_ZOOM;
	}

	float getScale() {
		return scale;
	}

	/**
	 * Multiplies the scale by a zoom step's factor; a scale of 2 (or 1/2) becomes the next level
	 * up (or down), within the levels there are.
	 */
	void setZoomLevel(double factor) {
		double next = scale * factor;
		while (next >= 2.0 - 1e-6 && zoom < MAX_ZOOM) {
			zoom++;
			next /= 2.0;
		}
		while (next <= 0.5 + 1e-6 && zoom > MIN_ZOOM) {
			zoom--;
			next *= 2.0;
		}
		if ((zoom == MAX_ZOOM && next > 1.0) || (zoom == MIN_ZOOM && next < 1.0)
				|| Math.abs(next - 1.0) < 1e-6) {
			next = 1.0;
		}
		scale = (float) next;
		context.projection.zoomLevel = zoom;
		redraw(false);
	}

	void setAnimating(boolean animating) {
		this.animating = animating;
	}

	void redraw(boolean now) {
		mapView.refreshMap();
	}
}
