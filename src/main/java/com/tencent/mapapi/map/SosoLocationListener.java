/*
 * Receives location results and turns each successful one into an android Location. It hands that
 * Location to every listener registered on the owning SosoLocationManager, holding the manager's
 * lock during delivery.
 */
package com.tencent.mapapi.map;

import android.location.Location;

import com.tencent.mapapi.location.LocationObserver;
import com.tencent.mapapi.location.LocationResult;

final class SosoLocationListener extends LocationObserver {
	final SosoLocationManager manager;

	public SosoLocationListener(SosoLocationManager manager) {
		this.manager = manager;
	}

	// 接收到定位结果
	@Override
	public final void onLocationReceived(LocationResult locationResponse) {
		if (locationResponse != null) {
			int errorCode = locationResponse.errorCode;

			// 定位失败时不通知监听者
			if (locationResponse.status == -1 || errorCode != 0) {
				return;
			}

			Location location = new Location("soso lociaton");
			location.setLongitude(locationResponse.longitude);
			location.setLatitude(locationResponse.latitude);
			location.setAccuracy((float)locationResponse.accuracy);
			location.setProvider("soso lociaton");
			// The time is the moment of receipt, and the speed is always set to zero.
			location.setTime(System.currentTimeMillis());
			location.setSpeed(0.0f);
			// The lock keeps addListener from changing the list during delivery, so the callbacks
			// run while the lock is held.
			synchronized (manager.lock) {
				final int listenerCount = this.manager.listeners.size();
				for(int i= 0; i < listenerCount; i++ ) {
					LocationUpdateListener l = (LocationUpdateListener)this.manager.listeners.get(i);
					if(l != null) {
						l.onLocationChanged(location);
					}
				}
			}
		}
	}
}
