/*
 * Receives taps on a map overlay: one method for a bare map point, one for a marker item.
 */
package com.renvino.supplier.adapter;

import com.tencent.mapapi.map.GeoPoint;
import com.tencent.mapapi.map.OverlayItem;

/**
 * 定义的地图覆盖物监听类
 */
public interface OverlayTapListener {
	void onMapTapped(GeoPoint geoPoint);
	void onItemTapped(OverlayItem item);

}
