/*
 * Holds one scanned access point's BSSID, null until set.
 */
package com.tencent.mapapi.location;

final class WifiApInfo {

	public String bssid = null;
	
	WifiApInfo() { }

}
