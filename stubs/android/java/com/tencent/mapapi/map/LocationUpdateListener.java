/*
 * Map SDK stand-in (missing here): receives each position SosoLocationManager hands on.
 */
package com.tencent.mapapi.map;

import android.location.Location;

public interface LocationUpdateListener {
	void onLocationChanged(Location location);
}
