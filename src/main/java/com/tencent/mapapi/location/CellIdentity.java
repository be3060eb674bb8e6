/*
 * Holds one cell's MCC, MNC, LAC and cell ID, each -1 until set.
 */
package com.tencent.mapapi.location;

final class CellIdentity {

	public int mcc = -1;
	public int mnc = -1;
	public int lac = -1;
	public int cid = -1;
	
	CellIdentity() { }
	
}
