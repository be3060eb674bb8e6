/*
 * Tracks GPS state for one listener. start registers a GpsEventListener for GPS location updates
 * and status events, and stop removes it; both run under lock. The event listener writes
 * statusFlags, lastFixTime, both satellite counts and fix directly into this object.
 * countSatellites refreshes the counts from the current GpsStatus, and isFixReliable combines the
 * flags, the fix age and the used count into one answer. locationManager is static, so all
 * instances share the last one looked up.
 */
package com.tencent.mapapi.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.Iterator;

public final class GpsInfoProvider {
	private static LocationManager locationManager = null;
	private static float accuracy = 0.0f;
	private Context context = null;
	private GpsEventListener gpsListener = null;
	GpsListener listener = null;
	LocationFix fix = null;
	private boolean started = false;
	private byte[] lock = new byte[0];
	/**
	 * Value 1 means GPS started and value 2 a fix seen. The initial -1 gives (statusFlags & 3) ==
	 * 3, which fails isFixReliable's test.
	 */
	int statusFlags = -1;
	long lastFixTime = 0;
	/**
	 * Set once a fix used at least one satellite; nothing in this class resets it, stop included.
	 */
	private boolean fixed = false;
	int satelliteCount = 0;
	int usedSatelliteCount = 0;
	
	final void countSatellites() {
		do {
			GpsStatus status = null;
			Iterator iterator;
			int totalSatsAvailable = 0;
			
			// Counts are zeroed first, so a null GpsStatus leaves both at 0.
			usedSatelliteCount = satelliteCount = 0;
			status = locationManager.getGpsStatus(null);
			if (status == null) break;
			
			totalSatsAvailable = status.getMaxSatellites();

			iterator = status.getSatellites().iterator();
			if (iterator != null) {
				while (iterator.hasNext() && satelliteCount <= totalSatsAvailable) {
					satelliteCount++;
					if (((GpsSatellite)iterator.next()).usedInFix()) usedSatelliteCount++;
				}
			}
			
		} while(false);
	}
	
	public final boolean isFixReliable() {
		boolean ret = false;
		do {
			if (!started) break;
			
			// Requires (statusFlags & 3) to equal exactly 2, plus either an earlier satellite fix
			// or a location less than 30000 ms old.
			if ((statusFlags & 3) == 2 &&
				(fixed || Math.abs(System.currentTimeMillis() - lastFixTime) < 30000)) {
				// With fixed set, 3 used satellites give true and 2 give false. Without it, the
				// used count must be 0 here (any other count sets fixed), so the result is true.
				countSatellites();
				if (usedSatelliteCount > 0) fixed = true;
			} else
				break;
			
			// Once a satellite has been used for a fix,
			// at least 3 used satellites are required
			ret = fixed ? (usedSatelliteCount >= 3) : (usedSatelliteCount == 0);
			
		} while(false);
		return ret;
	}

	public final boolean start(GpsListener listener, Context context) {
		synchronized (lock) {
			do {
				// A second start while running returns true and keeps the first listener.
				if (started) break;
				if (context == null || listener == null) {
					started = false;
					break;
				}
				
				this.context = context;
				this.listener = listener;
				do {
					try {
						locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
						gpsListener = new GpsEventListener(this);
						if (locationManager == null) {
							started = false;
							break;
						}
						if (gpsListener != null) {
							// Updates come at most every 1000 ms with no minimum distance. The
							// same GpsEventListener also takes status events, and stop removes it
							// from both.
							locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, gpsListener);
							locationManager.addGpsStatusListener(gpsListener);						
						} else {
							started = false;
							break;
						}
					} catch (Exception ex) {
						started = false;
						break;
					}
	
					started = true;
				} while (false);
			} while (false);
		}
		return started;
	}

	/**
	 * Removes the GPS updates and status listener that start registered and lets go of the
	 * context and listener, so start can register again.
	 */
	public final void stop() {
		synchronized (lock) {
			do {
				if (!started) break;

				locationManager.removeUpdates(gpsListener);
				locationManager.removeGpsStatusListener(gpsListener);
				gpsListener = null;
				listener = null;
				context = null;
				started = false;
			} while (false);
		}
	}
}
