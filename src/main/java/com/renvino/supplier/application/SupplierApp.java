/*
 * Holds the running application object in a static field and offers activities shared helpers: a
 * new cancelable loading dialog per call, message display, and the app's own package info.
 * getInstance returns null, and showMessage fails, until onCreate has run.
 */
package com.renvino.supplier.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renvino.supplier.bean.UserInfo;
import com.renvino.supplier.widget.LoadingDialog;
import com.renvino.supplier.widget.DelayedToast;

public class SupplierApp extends Application {

	public UserInfo userInfo;

	private static SupplierApp instance = null;

	private DelayedToast delayedToast = null;

	public static SupplierApp getInstance() {
		return instance;
	}

	public LoadingDialog createLoadingDialog(Activity activity) {
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * Only usable after onCreate, because delayedToast is null before then.
	 */
	public void showMessage(String message) {
		delayedToast.setMessage(message);
		delayedToast.show();
	}

	public PackageInfo getAppPackageInfo() {
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays null when the lookup throws, so callers must check it.
		return pi;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, since the message widget below is built from it.
		instance = this;
		delayedToast = new DelayedToast(instance);
	}
}
