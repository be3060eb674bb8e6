/*
 * Caches one location result as a JSON string, together with the cell and the Wi-Fi access points
 * seen when it was stored. update records the cell and BSSIDs and clears the cached string, so
 * setCachedLocation must follow it. lookup drops the cache once it is too old or its
 * location.accuracy is 500 or more. Otherwise it returns the cache only if the cell matches and
 * enough stored access points appear in the new scan. getInstance lazily creates a shared instance
 * without synchronization.
 */
package com.tencent.mapapi.location;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class WifiLocationCache {
	
	private static WifiLocationCache instance = null;

	public static WifiLocationCache getInstance() {
		if (instance == null) {
			instance = new WifiLocationCache();
		}
		return instance;
	}
	
	private String cachedLocation = null;
	private long lastUpdateTime = 0;

	private List wifis = null;
	private List cells = null;

	public WifiLocationCache() {
		lastUpdateTime = 0;
		cells = new ArrayList();
		wifis = new ArrayList();
	}
	
	public final void update(int MccCode, int MncCode, int LacCode, int CellCode, List list) {
		lastUpdateTime = System.currentTimeMillis();
		
		cachedLocation = null;
		cells.clear(); // only the current cell is kept
		
		CellIdentity cell = new CellIdentity();
		cell.mcc 			= MccCode;
		cell.mnc 			= MncCode;
		cell.lac 			= LacCode;
		cell.cid 			= CellCode;
		cells.add(cell);

		// A null scan list keeps the previously stored access points.
		if (list != null) {
			wifis.clear();
			for (int i = 0; i < list.size(); i++) {
				WifiApInfo wifi = new WifiApInfo();
				wifi.bssid		= ((ScanResult)list.get(i)).BSSID;
				wifis.add(wifi);
			}
		}
	}

	public final void setCachedLocation(String json) {
		cachedLocation = json;
	}
	
	public final String lookup(int MccCode, int MncCode, int LacCode, int CellCode, List list) {
		// Strings shorter than 10 characters are treated as no result.
		if (cachedLocation == null || cachedLocation.length() < 10) return null;
		
		// keepMovingValid's result is written back, so a stale result is also gone for later
		// lookups.
		cachedLocation = keepMovingValid(cachedLocation, list);

		if (cachedLocation != null) {
			if (cells != null && cells.size() > 0) {
				CellIdentity cell = ((CellIdentity)cells.get(0));
				if (cell.mcc != MccCode
						|| cell.mnc != MncCode
						|| cell.lac != LacCode
						|| cell.cid != CellCode)
				return null;
				
				// No access points stored and none scanned: the cell match alone is enough.
				if ((wifis == null || wifis.size() == 0) && 
					(list == null || list.size() == 0)) {
					return cachedLocation;
				}
				
				boolean bMatch = compareWifi(list);
				if (bMatch) return cachedLocation;
			}
			
			boolean bMatch = compareWifi(list);
			return bMatch ? cachedLocation : null;
		}
		return null;
	}

	public final void clear() {
		cachedLocation = null;
	}

	private static boolean isAccurate(StringBuffer gpsLoc) {
		boolean ret = false;
		// Reads location.accuracy; bad JSON or a missing field counts as inaccurate.
		try {
			JSONObject jsLocation = new JSONObject(gpsLoc.toString());
			JSONObject jsSub = jsLocation.getJSONObject("location");
			double accuracy = jsSub.getDouble("accuracy");
			ret = (accuracy < 500);
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}


	private boolean compareWifi(List wifiList) {
		boolean bRes = false;
		if (wifiList != null) {
			int matches = 0;
			if (wifis != null) {
				// Count the cached access points that are still visible
				for (int idx = 0; idx < wifis.size(); idx++) {
					String bssid = ((WifiApInfo)wifis.get(idx)).bssid;
					boolean isPresent = false;
					// A null stored BSSID skips the scan and never counts as a match.
					for (int idx2 = 0; bssid != null && idx2 < wifiList.size(); idx2++) {
						if (bssid.equals(((ScanResult)wifiList.get(idx2)).BSSID)) {
							isPresent = true;
							break;
						}
					}
					if (isPresent) matches++;
				}
			}
			int scanSize = wifiList.size();
			// Six or more scanned need more than half to match, so 8 scanned need 5. Fewer than 6
			// need 2 matches. With at most 2 stored and at most 2 scanned, an update within the
			// last 30000 ms also passes.
			bRes = (scanSize >= 6 && matches >= scanSize/2 + 1)
				|| (scanSize < 6 && matches >= 2)
				|| (wifis.size() <= 2 && scanSize <= 2 && Math.abs(System.currentTimeMillis() - lastUpdateTime) <=30000);
		}
		return bRes;
	}

	private String keepMovingValid(String cachedLocation, List wifiList) {
		// A null scan list always discards the cache.
		if (cachedLocation != null && wifiList != null) {
			long timeDiff = Math.abs(System.currentTimeMillis() - lastUpdateTime);
			// The limit is 30000 ms when more than 2 access points are scanned and 45000 ms
			// otherwise, so at 40000 ms with 1 scanned an accurate result is kept.
			boolean invalid = ((timeDiff > 30000 && wifiList.size() > 2) || (timeDiff > 45000 && wifiList.size() <= 2))
							|| !isAccurate(new StringBuffer(cachedLocation));
			if (invalid) cachedLocation = null;
		} else 
			cachedLocation = null;
		
		return cachedLocation;
	}
}
