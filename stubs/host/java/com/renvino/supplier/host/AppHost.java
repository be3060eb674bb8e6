/*
 * The app's host on this machine: Android can't run here, so Robolectric hosts the app.
 * AppHost starts the backend stand-in on 127.0.0.1 and the app from its launcher
 * (SupplierApp + AppStart) the way Android would, lets the main looper run, opens each screen
 * the app starts, and prints the screen that shows (its activity and texts) and saves it as
 * target/screen.png.
 */
package com.renvino.supplier.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class AppHost {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppHostLaunch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
