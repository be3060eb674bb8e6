/*
 * Helpers that drive the account screens as a user would: logging in on LoginActivity, following
 * each started intent into a new activity, and picking spinner entries. Each step idles the main
 * looper so that posted work is done before the next step.
 */
package com.renvino.supplier.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.LoginActivity;

import org.robolectric.Robolectric;

/** The way the account tests reach their screens: from LoginActivity, as the app does. */
abstract class AccountScreens extends BackendTestBase {

	/** Opens the screen the shown one started last. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the intent off the queue, so each started screen is followed once.
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Chooses the entry with that name in a region spinner. */
	static void choose(Activity activity, int spinner, String name) {
		Spinner regions = (Spinner) activity.findViewById(spinner);
		int position = 0;
		// Compares the name with each item by equals, from the top, so only an item that is a
		// String equal to the name matches.
		while (!name.equals(regions.getAdapter().getItem(position))) {
			position++;
		}
		regions.setSelection(position);
		// Runs what the selection posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in on the login screen and opens the screen it goes on to. */
	static <T extends Activity> T logInTo(String name, String password, Class<T> screen) throws Exception {
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.renvino_login_username)).setText(name);
		((EditText) login.findViewById(R.id.renvino_login_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		// Waits for the login screen to finish before reading which screen it started.
		idleUntil(login::isFinishing);
		return follow(login, screen);
	}
}
