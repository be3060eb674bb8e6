/*
 * Map SDK stand-in (missing here): told when an ItemOverlay's focused item changes (null when the
 * focus is cleared).
 */
package com.tencent.mapapi.map;

public interface FocusListener {
	void onFocusChanged(ItemOverlay overlay, OverlayItem item);
}
