/*
 * Map SDK stand-in (missing here): hands a touch to the overlays, topmost first, and when none
 * takes it, to the map's gesture detector.
 */
package com.tencent.mapapi.map;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

final class TouchGestureHandler {

	private MapContext mapContext;
	private GestureDetector gestureDetector;

	void setMapContext(MapContext mapContext) {
		this.mapContext = mapContext;
	}

	void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	boolean handleTouch(MotionEvent event) {
		List overlays = mapContext.overlayManager.overlays;
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = (Overlay) overlays.get(i);
			if (overlay != null && overlay.onTouchEvent(event, mapContext.mapView)) {
				return true;
			}
		}
		return gestureDetector.onTouchEvent(event);
	}
}
