/*
 * Pans and recenters the map through the host context's engine. scrollBy moves the engine and adds
 * the same offset to the shared offset state before redrawing. setCenter jumps to a point
 * directly, and animateTo hands the move to the view's zoom handler.
 */
package com.tencent.mapapi.map;

import android.graphics.PointF;

public final class MapCenterController {
    private MapContext host = null;

    MapCenterController(MapContext context) {
        host = context;
    }
    
    public final void scrollBy(float offsetX, float offsetY) {
		// A zero offset on both axes skips the engine call, the state update and the redraw.
		if(offsetX != 0 || offsetY != 0) {
			host.engine.moveBy(offsetX, offsetY);
			MapOffset state = host.offsetState;
			// Subtracting the negated value adds offsetX, so x and y both grow by the scroll
			// distance.
			state.offset.x -= -offsetX;
			PointF offset = state.offset;
			offset.y = offsetY + offset.y;
			state.apply();
			host.engine.redraw(false);
		}
	}
    
    /**
     * 将地图中心移动至nowEndPoint
     * @param nowEndPoint 用于指定希望处于中心的地理坐标点。
     * 
     */
    public final void setCenter(GeoPoint nowEndPoint) {
    	if(nowEndPoint != null && this.host != null && this.host.offsetState != null) {
    	    host.engine.setCenter(nowEndPoint);
    	}
    }
    
    /**
     * 将当前的地图中心移动至nowEndPoint，移动是平滑的。
     * @param nowEndPoint 用于指定希望处于中心的地理坐标点。
     * 
     */
	public final void animateTo(GeoPoint nowEndPoint) {
		host.engine.mapView.zoomHandler.moveTo(nowEndPoint, null, null);
	}
}
