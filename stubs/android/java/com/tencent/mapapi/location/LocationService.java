/*
 * Map SDK stand-in for its location service (cell, Wi-Fi and network positioning can't be had
 * here): it reports the position set in the system property "mapapi.location" as
 * "latitude,longitude[,accuracy in metres]". Without that setting it reports that no position
 * was found. Each request is answered once, on the main thread. A client is registered only when
 * the SDK's own licence check (KeyVerifier) accepts its key with the app's signature; with the
 * stand-in's CodeTables it accepts none, so no position is reported to the app.
 */
package com.tencent.mapapi.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

public final class LocationService {

	public static final String SETTING = "mapapi.location";

	private static LocationService instance = null;

	private String name = null;

	/** The app's signing certificate as text, read by readSignature; "" when it has none. */
	private String signature = "";

	public static synchronized LocationService getInstance() {
		if (instance == null) {
			instance = new LocationService();
		}
		return instance;
	}

	private LocationService() {
	}

	/** Reads the signature that register hands to the key check with the key. */
	public void readSignature(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			signature = signatures != null && signatures.length > 0 ? signatures[0].toCharsString() : "";
		} catch (PackageManager.NameNotFoundException e) {
			signature = "";
		}
	}

	/**
	 * Names the client; a client without a name, or whose key KeyVerifier refuses with the app's
	 * signature, is refused.
	 */
	public boolean register(String name, String key) {
		if (name == null || name.length() == 0 || !KeyVerifier.getInstance().verify(key, signature)) {
			return false;
		}
		this.name = name;
		return true;
	}

	public boolean requestLocationUpdates(Context context, final LocationObserver observer) {
		if (name == null || context == null || observer == null) {
			return false;
		}
		final LocationResult result = readSetting(System.getProperty(SETTING));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				observer.onLocationReceived(result);
			}
		});
		return true;
	}

	private static LocationResult readSetting(String setting) {
		LocationResult result = new LocationResult();
		if (setting == null) {
			return result;
		}
		String[] parts = setting.split(",");
		try {
			result.latitude = Double.parseDouble(parts[0].trim());
			result.longitude = Double.parseDouble(parts[1].trim());
			result.accuracy = parts.length > 2 ? Double.parseDouble(parts[2].trim()) : 0;
			result.status = 0;
			result.errorCode = 0;
		} catch (RuntimeException e) {
			result.status = -1;
			result.errorCode = 1;
		}
		return result;
	}
}
