/*
 * Turns telephony callbacks into CellSnapshot objects for a CellInfoProvider. Each cell location
 * change resets MNC, LAC, cell ID and signal to -1. It then refills them from the GSM location, or
 * for CDMA from CdmaCellLocation getters looked up by reflection. Each accepted signal change
 * recomputes dBm from ASU. Both paths build a snapshot from this listener's current fields, store
 * it in the owner's cellInfo and pass it to the owner's listener, so values from one kind of event
 * carry into snapshots made by the other. The MCC is fixed at construction.
 */
package com.tencent.mapapi.location;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;
import java.util.List;

public final class CellStateListener extends PhoneStateListener {
	private CellInfoProvider owner = null;
	/**
	 * cdmaLatitude and cdmaLongitude stay Integer.MAX_VALUE until a CDMA location is read, and
	 * return to it when a CDMA read fails.
	 */
	private int phoneType, mcc, mnc, lac, cid, signalDbm = 0, cdmaLatitude = Integer.MAX_VALUE, cdmaLongitude = Integer.MAX_VALUE;
	private List neighboringCells = null;
	private Method mtdId = null;
	private Method mtdSid = null;
	private Method mtdLac = null;
	private Method mtdLat = null;
	private Method mtdLongi = null;
	
	public CellStateListener(CellInfoProvider cellInfoProvider, int mcc,
			int phoneType) {
		super();
		owner = cellInfoProvider;
		this.mcc = mcc;
		this.phoneType = phoneType;
		neighboringCells = null;
	}

	@Override
	public final void onCellLocationChanged(CellLocation ceLoc) {
		// signalDbm is reset too, so the next onSignalStrengthChanged compares against (-1+113)/2
		// = 56, and an ASU from 53 to 59 would not update it.
		mnc = lac = cid = signalDbm = -1;
		do {
			if (ceLoc == null)
				break;
			GsmCellLocation gsmLocation;
			switch (phoneType) {
			case android.telephony.TelephonyManager.PHONE_TYPE_GSM:
				gsmLocation = null;
				boolean bOK = false;
				
				try {
					gsmLocation = (GsmCellLocation) ceLoc;
					// A location with both LAC and cell ID at or below zero is replaced by a fresh
					// query of the current cell location.
					if (gsmLocation.getLac() <= 0 && gsmLocation.getCid() <= 0) gsmLocation = (GsmCellLocation)owner.telephonyManager.getCellLocation();
					bOK = true;
				} catch (Exception ex) {
					bOK = false;
				}
				// A failed cast or a null location leaves MNC, LAC and cell ID at -1 and keeps the
				// previous neighbour list.
				if (!bOK || gsmLocation == null)
					break;
				String networkOperator = owner.telephonyManager.getNetworkOperator();
				try {
					// The MNC is whatever follows the three MCC characters, so "46000" gives "00",
					// parsed as 0.
					if (networkOperator != null && networkOperator.length() > 3)
						mnc = Integer.valueOf(networkOperator.substring(3)).intValue();
					lac = gsmLocation.getLac();
					cid = gsmLocation.getCid();
				} catch (Exception ex2) {
					cid = lac = mnc = -1;
					new StringBuilder("Get GSM Exception ")
					.append(ex2.toString());
				}
				if (owner.telephonyManager != null)
					neighboringCells = owner.telephonyManager.getNeighboringCellInfo();
				break;
			case android.telephony.TelephonyManager.PHONE_TYPE_CDMA:
				if (ceLoc != null) {
					try {
						// CdmaCellLocation is accessed by reflection
						if (mtdId == null) {
							// The five Method objects are resolved together on the first CDMA
							// event and reused afterwards; only mtdId is tested to decide.
							mtdId = Class.forName("android.telephony.cdma.CdmaCellLocation")
								.getMethod("getBaseStationId");
							mtdSid = Class.forName("android.telephony.cdma.CdmaCellLocation")
								.getMethod("getSystemId");
							mtdLac = Class.forName("android.telephony.cdma.CdmaCellLocation")
								.getMethod("getNetworkId");
							mtdLat = Class.forName("android.telephony.cdma.CdmaCellLocation")
								.getMethod("getBaseStationLatitude");
							mtdLongi = Class.forName("android.telephony.cdma.CdmaCellLocation")
								.getMethod("getBaseStationLongitude");
						}
						
						// For CDMA the system ID goes into mnc, the network ID into lac and the
						// base station ID into cid.
						mnc = ((Integer) mtdSid.invoke(ceLoc, new Object[0])).intValue();
						lac = ((Integer) mtdLac.invoke(ceLoc, new Object[0])).intValue();
						cid = ((Integer) mtdId.invoke(ceLoc, new Object[0])).intValue();
						
						cdmaLatitude 	= ((Integer) mtdLat.invoke(ceLoc, new Object[0])).intValue();
						cdmaLongitude 	= ((Integer) mtdLongi.invoke(ceLoc, new Object[0])).intValue();
					} catch (Exception ex) {
						cid = lac = mnc = -1;
						cdmaLatitude = cdmaLongitude = Integer.MAX_VALUE;
						new StringBuilder("Get CDMA Exception ")
						.append(ex.toString());
					}
					break;
				}
			// Other phone types keep the -1 values and still produce a snapshot below.
			default:
				break;
			}
		} while (false);
	
		// Reached for every event, including a null location, so listeners also see the reset
		// values.
		owner.cellInfo = new CellSnapshot(phoneType, mcc, mnc, lac, cid,
				signalDbm, cdmaLatitude, cdmaLongitude, neighboringCells);
		if (owner.listener != null)
			owner.listener.onCellInfoChanged(owner.cellInfo);	
	}
	
	@Override
	public final void onSignalStrengthChanged(int asu) {
		// Recomputes only when the ASU differs by more than 3 from the ASU implied by the last
		// dBm: with signalDbm -77, (-77+113)/2 = 18, so ASU 22 passes and gives -113+44 = -69 dBm.
		if (Math.abs(asu - (signalDbm + 113) / 2) > 3) {
			signalDbm = -113 + 2 * asu;

			owner.cellInfo =  new CellSnapshot(phoneType, mcc, mnc, lac, cid,
					signalDbm, cdmaLatitude, cdmaLongitude, neighboringCells);
			if (owner.listener != null)
				owner.listener.onCellInfoChanged(owner.cellInfo);			
		}
	}
	
}
