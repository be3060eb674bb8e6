/*
 * Single shared manager that registers with the location service once and then requests updates
 * through one SosoLocationListener. The listener fans the results out to the listeners added
 * through addListener. The key used to register is built from encodedKey on the first successful
 * start, and lock guards the listener list for both adding and delivery.
 */
package com.tencent.mapapi.map;

import android.content.Context;
import android.location.Location;

import com.tencent.mapapi.location.LocationService;

import java.util.LinkedList;
import java.util.List;

public class SosoLocationManager {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static SosoLocationManager instance = null;
	
	public static SosoLocationManager getInstance() {
		if(instance == null) {
            instance = new SosoLocationManager();
		}
		return instance;
	}

	/**
	 * A zero-length array used only as a monitor object.
	 */
	byte[] lock = new byte[0];
	private int mode = 1;
	private int errorCount = 0;
	private Location lastLocation = new Location("QQMapAPI");

	private SosoLocationListener listener = null;
	private boolean inited = false;

	private String appKey = "";
	// 密钥占位符：首段之后的各段以"-"连接，"B"替换为"A"
	private byte[] encodedKey = { 'K', 'E', 'Y', '|', 'X', 'X', 'X',
			'X', 'X', '|', 'X', 'X', 'X', 'X', 'X', '|', 'X', 'X', 'X',
			'X', 'X', '|', 'X', 'X', 'X', 'X', 'X', '|', 'X', 'X', 'X', 'X', 'X' };

	private String sdkName = "SOSOMAPSDK";

	List listeners = new LinkedList();

	/**
	 * A listener already in the list, by equals, is not added twice.
	 */
	public void addListener(LocationUpdateListener l) { 
		synchronized (lock) {
			if (!listeners.contains(l))
				listeners.add(l);
		} 
	}

	private SosoLocationManager() {
	}

	public boolean startLocation(Context context) {
		// inited stays false when registration fails, so each later call retries the whole
		// registration.
		if (!inited) {
            ApiUtil.init(context);
            String key = new String(encodedKey);
            // The pipe is escaped because split takes a regex. The first part is dropped, the rest
            // are joined with "-", and every "B" becomes "A".
            String[] keys = key.split("\\|");
            String decodedKey;
            if(keys == null || keys.length == 0) {
                decodedKey = "";
            } else {
                String joined = "";
                for(int i = 1; i < keys.length; i++) {
                    joined += keys[i];
                    if(i != keys.length - 1) {
                        joined += "-";
                    }
                }
                decodedKey = joined.replace("B", "A");
            }
            appKey = decodedKey;
            inited = LocationService.getInstance().register(sdkName, appKey);
		}
		boolean result = false;
		if(inited) {
			if (listener == null) {
		        listener = new SosoLocationListener(this);
			}
			// The application context is passed rather than the caller's context.
			result = LocationService.getInstance().requestLocationUpdates(context.getApplicationContext(), listener);
		}
		// Returns false when registration has not succeeded.
		return result;
	}

}
