/*
 * Callback for GPS status flag values and for each new LocationFix.
 */
package com.tencent.mapapi.location;

public interface GpsListener {
	void onStatusChanged(int status);
	void onLocationChanged(LocationFix locFix);
	
}
