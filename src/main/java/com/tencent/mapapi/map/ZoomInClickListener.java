/*
 * Click listener that zooms the map in by a step of 1 through the view's zoom handler.
 */
package com.tencent.mapapi.map;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
	final MapView mapView;
	
	ZoomInClickListener(MapView mapView) {
		this.mapView = mapView;
	}
	
	public final void onClick(View v) {
		mapView.zoomHandler.zoomIn(1);
	}
	
}
