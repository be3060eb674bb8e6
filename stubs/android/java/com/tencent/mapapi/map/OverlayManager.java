/*
 * Map SDK stand-in (missing here): a MapView's overlays, drawn in order, each first in its shadow
 * pass, then in its own.
 */
package com.tencent.mapapi.map;

import android.graphics.Canvas;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class OverlayManager {

	final MapContext mapContext;
	final List overlays = new CopyOnWriteArrayList();

	OverlayManager(MapContext mapContext) {
		this.mapContext = mapContext;
	}

	void draw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < overlays.size(); i++) {
				Overlay overlay = (Overlay) overlays.get(i);
				if (overlay != null) {
					overlay.drawFrame(canvas, mapContext.mapView, pass == 0, now);
				}
			}
		}
	}
}
