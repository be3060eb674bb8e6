/*
 * Starts cell tracking. start gets the TelephonyManager, derives the MCC from the network
 * operator, and registers a CellStateListener for cell location and signal strength changes. That
 * listener reaches back through its owner reference: it writes each new CellSnapshot into the
 * package-visible cellInfo field and forwards it to listener. start runs under lock and returns
 * true only once registration succeeded. A repeat call while started returns true without
 * registering again.
 */
package com.tencent.mapapi.location;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class CellInfoProvider {
	private Context context = null;
	TelephonyManager telephonyManager = null;
	private CellStateListener stateListener = null;
	CellInfoListener listener = null;
	CellSnapshot cellInfo = null;
	private boolean started = false;
	/**
	 * Zero-length array used only as the monitor that serializes start.
	 */
	private byte[] lock = new byte[0];
	
	/**
	 * The MCC is the first three digits of the network operator. It is -1 when absent or not
	 * numeric, and 0 for a CDMA phone without one.
	 */
	private int resolveMcc(int phoneType) {
		int mcc = -1;
		do {
			String networkOperator = telephonyManager.getNetworkOperator();
		
			if (networkOperator != null && networkOperator.length() >= 3) {
		        try {
		            // For an operator string "310260" this parses "310" to 310; a non-numeric
		            // prefix throws and is caught.
		            mcc = Integer.valueOf(networkOperator.substring(0, 3));
		        } catch(Exception e) { 
		        	mcc = -1; // no MCC
				}
		    }
			
			if (phoneType == TelephonyManager.PHONE_TYPE_CDMA && mcc == -1) {
				mcc = 0;
				break; // CDMA phones without an operator code report 0
			}
			
		} while (false);
		
		return mcc;
	}

	public final boolean start(Context context, CellInfoListener listener) {

		synchronized (lock) {
			do {
				// Already registered: return true without adding a second listener.
				if (started) {
					
					break;
				}
				if (context == null || listener == null) {
					started = false;
					break;
				}
				this.context = context;
				this.listener = listener;
				do {
					try {
						// A null context or listener was rejected above, so a failure from here on
						// leaves the stored context and listener set but started false.
						telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
						if (telephonyManager == null) {
							started = false;
							break;
						}
						
						int phoneType = telephonyManager.getPhoneType();
						int mcc = resolveMcc(phoneType);
						
						stateListener = new CellStateListener(this, mcc, phoneType);
						if (stateListener == null) {
							started = false;
							break;
						}
						telephonyManager.listen(stateListener,
								PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
					} catch (Exception e) {
						started = false;
						break;
					}
				
					started = true;
				} while (false);
			} while (false);
		}
		return started;
		
	}
}
