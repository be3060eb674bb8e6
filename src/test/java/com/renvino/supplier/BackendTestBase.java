/*
 * Base for tests that talk to a local backend. Each test gets a new BackendServer built from the
 * seed folder, Config points at its url, and the server is stopped afterwards. The helpers send
 * requests through MessageHandler as the screens do, and spin the Robolectric main looper until
 * replies come back from the request threads. Subclasses call login or loginAsSeedSupplier before
 * anything that needs a user.
 */
package com.renvino.supplier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.renvino.supplier.api.ApiThread;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.UserInfo;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.common.CryptoUtils;
import com.renvino.supplier.handler.MessageHandler;

import com.renvino.supplier.backend.BackendServer;
import com.renvino.supplier.common.Config;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts a fresh backend stand-in on 127.0.0.1 for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start(0, new File("stubs/backend/seed"));
		// Taken from the started server, so the url carries whatever port the server listens on.
		Config.SERVER = backend.baseUrl();
		Config.fromLogin = false; // LoginActivity sets it; each test starts as the app does
	}

	/** Lets requests still out finish and their replies reach the screens, so none lands in the next test. */
	@After
	public void stopBackend() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof ApiThread) {
				// Waits up to ten seconds per thread. The backend has to keep running while these
				// threads finish.
				thread.join(10000);
			}
		}
		// Runs the replies those threads posted to the main thread before the backend stops and
		// the next test starts.
		shadowOf(Looper.getMainLooper()).idle();
		backend.stop();
	}

	/** Recreates the screen from the state it saves, as a rotation does, and returns the new one. */
	protected static <T extends Activity> T rotate(T activity) {
		// The shadow keeps the activity's controller in its controller field, which is read here
		// by reflection.
		ActivityController<T> screen = ReflectionHelpers.getField(shadowOf(activity), "controller");
		T rotated = screen.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		return rotated;
	}

	/**
	 * Logs in as the seed supplier the way LoginActivity does (command 1, act login, md5
	 * password) and keeps the reply as the app's user.
	 */
	protected static UserInfo login(String name, String password) throws Exception {
		Message reply = send(1, new JSONObject().put("act", "login").put("username", name)
				.put("password", CryptoUtils.md5(password)));
		SupplierApp.getInstance().userInfo = (UserInfo) reply.obj;
		return SupplierApp.getInstance().userInfo;
	}

	/** Sends a request the way the screens do and waits for its reply (what 100: refused). */
	protected static Message send(int command, JSONObject params) throws Exception {
		final Message[] reply = new Message[1];
		MessageHandler handler = new MessageHandler(new MessageCallback() {
			@Override
			public Object dispatchMessage(int what, Message msg) {
				// Kept as a copy, because the original message goes back to the pool once the
				// looper has handled it.
				reply[0] = Message.obtain(msg);
				// The copy carries the positive code the handler passed in, not the negated one.
				reply[0].what = what;
				return null;
			}

			@Override
			public void onStateChanged(int state, int reason) {
			}
		}, SupplierApp.getInstance());
		handler.obtainMessage(command, params).sendToTarget();
		// Replies come from the task's thread through the main looper, which runs only while
		// idleUntil idles it.
		idleUntil(() -> reply[0] != null);
		return reply[0];
	}

	protected static UserInfo loginAsSeedSupplier() throws Exception {
		return login("renvino01", "supplier123");
	}

	/** Runs the main looper until the condition holds, as replies come from other threads. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked after each idle and before the deadline test, so a
			// condition met on the last pass still succeeds.
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
