/*
 * Stores the display size in Config's screen fields, reads the installed version name, and reports
 * whether external storage is mounted.
 */
package com.renvino.supplier.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * Screen size, version name and storage state of the device.
 */
public class DeviceUtils {

	public static void initScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Config.screenWidth = metrics.widthPixels;
		Config.screenHeight = metrics.heightPixels;
		// This is the longer side; for example, 1080x1920 stores 1920.
		Config.screenMaxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives "" instead of an exception.
			return "";
		}
	}

	public static boolean isSdCardWritable() {
		// Only MEDIA_MOUNTED counts, so a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
