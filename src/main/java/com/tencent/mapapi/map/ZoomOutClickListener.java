/*
 * Click listener that zooms the map out by a step of 1 through the view's zoom handler.
 */
package com.tencent.mapapi.map;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
	final MapView mapView;
	
	ZoomOutClickListener(MapView mapView) {
		this.mapView = mapView;
	}
	
	public final void onClick(View v) {
		mapView.zoomHandler.zoomOut(1);
	}
	
}
