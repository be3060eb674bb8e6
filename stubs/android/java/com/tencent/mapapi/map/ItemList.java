/*
 * Map SDK stand-in (missing here): the items of an ItemOverlay, taken from it when it is set up,
 * drawn in list order, and the hit test of a tap or long press on them: the topmost item whose
 * marker (its own, or the overlay's default) covers the pressed pixel.
 */
package com.tencent.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

final class ItemList {

	private final ItemOverlay overlay;
	private final List items = new ArrayList();

	ItemList(ItemOverlay overlay) {
		this.overlay = overlay;
		int count = overlay.size();
		for (int i = 0; i < count; i++) {
			items.add(overlay.createItem(i));
		}
	}

	int size() {
		return items.size();
	}

	OverlayItem get(int i) {
		return (OverlayItem) items.get(i);
	}

	int indexOf(OverlayItem item) {
		return items.indexOf(item);
	}

	int getDrawIndex(int i) {
		return i;
	}

	/** Focuses the item tapped; false when the tap missed every item. */
	boolean handleTap(GeoPoint point, MapView mapView) {
		int hit = hitItem(point, mapView);
		return hit >= 0 && overlay.focusItem(hit);
	}

	/** Takes the item pressed (or none) as the one a drag moves. */
	void handleLongPress(GeoPoint point, MapView mapView) {
		int hit = hitItem(point, mapView);
		overlay.touchedItem = hit >= 0 ? get(hit) : null;
	}

	private int hitItem(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point pressed = projection.toPixels(point, null);
		for (int i = size() - 1; i >= 0; i--) {
			int index = getDrawIndex(i);
			OverlayItem item = get(index);
			Drawable marker = item.getDrawable(0);
			if (marker == null) {
				marker = overlay.defaultDrawable;
			}
			Point at = projection.toPixels(item.getPoint(), null);
			if (overlay.hitTest(item, marker, pressed.x - at.x, pressed.y - at.y)) {
				return index;
			}
		}
		return -1;
	}
}
