/*
 * Receives GPS status events and GPS location updates and writes their results into the shared
 * fields of a GpsInfoProvider. Status events OR the value 1 (started) or 2 (first fix) into
 * statusFlags and recount satellites. Each location update stamps lastFixTime, recounts
 * satellites, sets the 2 bit, stores a LocationFix and forwards it to the provider's listener.
 * Enabling or disabling the GPS provider sets statusFlags to 4 or 0 and reports it through
 * onStatusChanged.
 */
package com.tencent.mapapi.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class GpsEventListener implements GpsStatus.Listener, LocationListener {
	private GpsInfoProvider owner = null;
	
	GpsEventListener(GpsInfoProvider owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onGpsStatusChanged(int eventType) {
		switch (eventType) {
		// Stopping does not clear any bits.
		case GpsStatus.GPS_EVENT_STARTED:
			owner.statusFlags |= 1;
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			break;
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			owner.statusFlags |= 2;
			break;
		default:
			break;
		}
		owner.countSatellites();
	}
	
	@Override
	public final void onLocationChanged(Location location) {
		do {
			if (location == null) {
				break;
			}
			owner.lastFixTime = System.currentTimeMillis();

			owner.countSatellites();
			// A location update counts as a fix even if no GPS_EVENT_FIRST_FIX arrived, which
			// matters for isFixReliable.
			owner.statusFlags |= 2;
			
			owner.fix = new LocationFix(location, owner.usedSatelliteCount);
			if (owner.listener != null) owner.listener.onLocationChanged(owner.fix);
		} while (false);
		
	}
	
	@Override
	public final void onProviderDisabled(String provider) {
		do {
			if (provider == null) {
				break;
			}
			try {
				// State changes of other providers are ignored.
				if (!provider.equals(LocationManager.GPS_PROVIDER)) {
					break;
				}
			} catch (Exception e) {
				break;
			}
			
			// Setting 0 drops both the started and the fix bits, so isFixReliable fails until a
			// new fix sets the 2 bit again.
			owner.usedSatelliteCount = owner.satelliteCount = 0;
			owner.statusFlags = 0;
			if (owner.listener != null) owner.listener.onStatusChanged(owner.statusFlags);
		} while (false);
	}
	
	@Override
	public final void onProviderEnabled(String provider) {
		do {
			if (provider == null) {
				break;
			}
			try {
				if (!provider.equals(LocationManager.GPS_PROVIDER)) {
					break;
				}
			} catch (Exception e) {
				break;
			}
			
			// Assigned rather than ORed: 4 & 3 is 0, so a new fix must arrive before isFixReliable
			// can pass.
			owner.statusFlags = 4;
			if (owner.listener != null) owner.listener.onStatusChanged(owner.statusFlags);
		} while (false);
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		// Unused

	}
	
}
