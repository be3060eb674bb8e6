/*
 * Refreshes the map, then re-posts itself on the view's handler after refreshInterval, creating
 * the handler lazily, so it keeps repeating.
 */
package com.tencent.mapapi.map;

import android.os.Handler;

final class MapRefreshTask implements Runnable {
	final MapView mapView;
		
	MapRefreshTask(MapView mapView) {
		this.mapView = mapView;
	}
		
	@Override
	public final void run() {
		   mapView.refreshMap();
		   
		   if(mapView.handler == null ) {
			   mapView.handler = new Handler();
		   }
		   
		   // Removing pending copies first leaves exactly one scheduled refresh instead of letting
		   // them pile up.
		   mapView.handler.removeCallbacks(mapView.refreshTask);
		   mapView.handler.postDelayed(mapView.refreshTask, mapView.refreshInterval);
	   }
}
