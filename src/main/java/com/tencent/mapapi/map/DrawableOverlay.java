/*
 * Abstract overlay base whose subclasses must implement frame drawing and an update step.
 */
package com.tencent.mapapi.map;

import android.graphics.Canvas;

abstract class DrawableOverlay extends Overlay {
	@Override
	public abstract boolean drawFrame(Canvas canvas, MapView mapView,
			boolean shadow, long when);

	public abstract void update();

	DrawableOverlay() {
	}
}
