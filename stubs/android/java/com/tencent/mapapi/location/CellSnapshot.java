/*
 * Map SDK stand-in (the SDK's own part is missing here): one reading of the serving cell, as
 * CellStateListener builds it. -1 in a field means the value could not be read.
 */
package com.tencent.mapapi.location;

import java.util.List;

public final class CellSnapshot {
	public final int phoneType;
	public final int mcc;
	public final int mnc;
	public final int lac;
	public final int cid;
	public final int signalDbm;
	public final int cdmaLatitude;
	public final int cdmaLongitude;
	public final List neighboringCells;

	public CellSnapshot(int phoneType, int mcc, int mnc, int lac, int cid, int signalDbm,
			int cdmaLatitude, int cdmaLongitude, List neighboringCells) {
		this.phoneType = phoneType;
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.cid = cid;
		this.signalDbm = signalDbm;
		this.cdmaLatitude = cdmaLatitude;
		this.cdmaLongitude = cdmaLongitude;
		this.neighboringCells = neighboringCells;
	}
}
