/*
 * Keeps a copy of a Location with the number of satellites used; a null location leaves both
 * unset. isValid accepts the fix if the location is present, was used by 0 or at least 3
 * satellites, and is at most 30000 ms old by its own time stamp.
 */
package com.tencent.mapapi.location;

import android.location.Location;

public final class LocationFix {
	private Location location = null;
	private int usedSatellites = 0;
	
	public LocationFix(Location location, int usedSatellites) {				
		if (location != null) {
			this.location = new Location(location);
			this.usedSatellites = usedSatellites;
		}			
	}
	
	public final boolean isValid() {
		return (location != null
				&& (usedSatellites <= 0 || usedSatellites >= 3)	
				&& System.currentTimeMillis() - location.getTime() <= 30000);
	}
	
	public final Location getLocation() {
		return location;
	}
	
}
