/*
 * Mutable static fields that the screens read and write to coordinate navigation, reloading and
 * update checks, plus the screen metrics that DeviceUtils.initScreenSize fills.
 */
package com.renvino.supplier.common;

/**
 * Process-wide settings and flags shared by the screens.
 */
public class Config {

	/** Which screen is in front; BaseFragmentActivity's back key rules read it. */
	public static int currentScreen = 0;

	/**
	 * Set by the login screen and cleared by the home screen; meanwhile the set-up screens (shop
	 * info, bank card, brands) lead on to the next one and their back key leaves the app.
	 */
	public static boolean fromLogin = false;

	/** The home screen loads the shop's data again when it shows while this is set. */
	public static boolean reloadShopInfo = false;

	/** HomeFragment looks once a run for a newer release that AppStart stored, then clears it. */
	public static boolean updateCheckDue = true;

	/**
	 * These three stay 0 until DeviceUtils.initScreenSize runs; screenMaxSize is then the longer
	 * of width and height.
	 */
	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public static int screenMaxSize = 0;

	/** The backend's address; a run on this machine points it at the backend stand-in. */
	public static String SERVER = "https://203.0.113.10";
}
