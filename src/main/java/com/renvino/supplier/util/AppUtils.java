/*
 * Both checks compare the running SDK level with Honeycomb, so each returns true on API 11 and
 * later and false on earlier levels.
 */
package com.renvino.supplier.util;

import android.os.Build;

/**
 * What the running system offers to the full-screen picture pages.
 */
public class AppUtils {

	/**
	 * The action bar can hide itself and follow the system UI's low-profile state from
	 * Honeycomb (API 11) on.
	 */
	public static boolean supportsActionBarHide() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * A tap on the picture toggles the low-profile state, which exists from Honeycomb on.
	 */
	public static boolean isClickSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
