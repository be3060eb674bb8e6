/*
 * Hides the map view's zoom controls when run, and does nothing if they are already INVISIBLE.
 */
package com.tencent.mapapi.map;

import android.view.View;

final class HideViewTask implements Runnable {
	final MapView mapView;
	
	HideViewTask(MapView mapView) {
		this.mapView = mapView;
	}
	
	public final void run() {
		if (mapView.zoomControls.getVisibility() == View.INVISIBLE)
			return;
		mapView.zoomControls.setVisibility(View.INVISIBLE);
	}
}
