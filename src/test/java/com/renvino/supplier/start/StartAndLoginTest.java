/*
 * Drives the app's launch and login screens under Robolectric against the backend that
 * BackendTestBase provides. Each test checks which screen a step opens, what ends up in the
 * "user_info" preferences and app.userInfo, and which toast or field error a failure shows.
 * typeLogin fills and clicks the login form. nextStarted then runs the main looper until a screen
 * start is recorded, and assertOpens checks its target. Tests change shared state directly
 * (backend.store records, Config.SERVER, the preferences, app.userInfo) to set up or undo a case.
 */
package com.renvino.supplier.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.activity.AppStart;
import com.renvino.supplier.activity.BrandManagerActivity;
import com.renvino.supplier.activity.CreditCardActivity;
import com.renvino.supplier.activity.LoginActivity;
import com.renvino.supplier.activity.ShopInfoActivity;
import com.renvino.supplier.activity.SupplierActivity;
import com.renvino.supplier.activity.WhatsNew;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.CryptoUtils;
import com.renvino.supplier.common.LocationDatabase;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * J1 start and J2 login, through the app's screens and the backend stand-in.
 */
public class StartAndLoginTest extends BackendTestBase {

	/**
	 * The application Robolectric built for the run; tests read userInfo to see whether a login
	 * took effect and set it to null to undo one.
	 */
	private final SupplierApp app = (SupplierApp) RuntimeEnvironment.getApplication();

	/**
	 * The preferences file whose "remember", "user_psd" and "is_first" keys these tests expect the
	 * start and login screens to use.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/** Runs the looper, its clock too, until the screen starts another one. */
	private static Intent nextStarted() throws Exception {
		// A one-element array lets the lambda pass the found intent out, as a lambda may capture
		// only effectively final locals.
		final Intent[] next = new Intent[1];
		idleUntil(() -> {
			// Each round advances the looper clock by 100 ms so delayed posts come due.
			// getNextStartedActivity takes the intent off Robolectric's queue, so a start is seen
			// once only.
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/**
	 * Compares only the target class name, not extras or flags; a null intent ends the test with a
	 * NullPointerException rather than an assertion message.
	 */
	private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/**
	 * setup runs the activity through create, start and resume before typing. The click only
	 * starts the login, so callers wait for its outcome with nextStarted or idleUntil; the
	 * activity is returned so its fields can be checked afterwards.
	 */
	private LoginActivity typeLogin(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.renvino_login_username)).setText(name);
		((EditText) login.findViewById(R.id.renvino_login_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		return login;
	}

	@Test
	public void firstLaunchSetsUpTheRegionsAndShowsWhatsNewThenLogin() throws Exception {
		// By the end of setup the start screen must have written the "location" database file
		// under LocationDatabase.dbDir; on a first launch it must then open WhatsNew.
		Robolectric.buildActivity(AppStart.class).setup();
		assertTrue(new File(LocationDatabase.dbDir, "location").isFile());
		assertOpens(WhatsNew.class, nextStarted());

		WhatsNew whatsNew = Robolectric.buildActivity(WhatsNew.class).setup().get();
		ViewPager pager = (ViewPager) whatsNew.findViewById(R.id.whatsnew_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Moves to the last of the four pages (index 3) without animation before pressing start.
		pager.setCurrentItem(3, false);
		whatsNew.findViewById(R.id.whats_new_start_button).performClick();
		// Read from this activity's own shadow without idling, so the start must happen within the
		// click itself.
		assertOpens(LoginActivity.class, shadowOf(whatsNew).getNextStartedActivity());
	}

	@Test
	public void loginRemembersTheUserWhomTheNextStartLogsInByItself() throws Exception {
		typeLogin("renvino01", "supplier123");
		assertOpens(SupplierActivity.class, nextStarted());
		assertEquals("renvino01", app.userInfo.user_name);
		// The password must be remembered, but never as the plain typed text.
		assertTrue(prefs().getBoolean("remember", false));
		assertFalse(prefs().getString("user_psd", "").contains("supplier123"));

		// Simulates a restart after a first launch; AppStart must then log in from the stored
		// details alone and end with a session id.
		app.userInfo = null;
		prefs().edit().putBoolean("is_first", false).commit();
		Robolectric.buildActivity(AppStart.class).setup();
		assertOpens(SupplierActivity.class, nextStarted());
		assertNotNull(app.userInfo.user_sessionid);
	}

	@Test
	public void loginGoesWhereTheUsersStepSays() throws Exception {
		// The test edits this record in place and expects every later login to see the change.
		JSONObject user = backend.store.find("users", "user_name", "renvino01");
		// Traced cases: step "1" opens ShopInfoActivity; step "3" without a card opens
		// CreditCardActivity; step "3" with a card opens BrandManagerActivity.
		user.put("step", "1");
		typeLogin("renvino01", "supplier123");
		assertOpens(ShopInfoActivity.class, nextStarted());

		user.put("step", "3").put("has_credit_card", "0");
		typeLogin("renvino01", "supplier123");
		assertOpens(CreditCardActivity.class, nextStarted());

		user.put("has_credit_card", "1");
		typeLogin("renvino01", "supplier123");
		assertOpens(BrandManagerActivity.class, nextStarted());
	}

	@Test
	public void refusedLoginForgetsThePasswordAndShowsTheBackendsMessage() throws Exception {
		// Seeds a remembered password so the test can see a refused login remove it.
		prefs().edit().putBoolean("remember", true).putString("user_psd", "stale").commit();
		LoginActivity login = typeLogin("renvino01", "wrongpass1");
		// The toast text must equal the backend's refusal message exactly.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The keys must be gone, not just set to false or empty.
		assertFalse(prefs().contains("remember"));
		assertFalse(prefs().contains("user_psd"));
		assertEquals("", ((EditText) login.findViewById(R.id.renvino_login_password)).getText().toString());
		assertNull(app.userInfo);

		// the next login sends the password typed there, not the forgotten one
		((EditText) login.findViewById(R.id.renvino_login_password)).setText("supplier123");
		// Reuses the same activity, so its state after a refusal must still allow a successful
		// login.
		login.findViewById(R.id.button_login).performClick();
		assertOpens(SupplierActivity.class, nextStarted());
	}

	@Test
	public void aRememberedUserLogsInWithThePasswordTypedOnly() throws Exception {
		typeLogin("renvino01", "supplier123");
		assertOpens(SupplierActivity.class, nextStarted());

		// the password changed elsewhere: the new one logs in, then a wrong one is refused
		backend.store.find("users", "user_name", "renvino01").put("password", CryptoUtils.md5("newpass123"));
		// The backend compares md5 hashes, so storing the hash of "newpass123" changes the
		// password. Success here shows the typed password is sent, not the remembered one.
		typeLogin("renvino01", "newpass123");
		assertOpens(SupplierActivity.class, nextStarted());
		// Cleared first so the null check after the refusal shows the refusal set no user, rather
		// than one left over from the earlier login.
		app.userInfo = null;
		typeLogin("renvino01", "wrongpass1");
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(app.userInfo);
	}

	@Test
	public void aNameThatBreaksTheRuleIsMarkedOnTheFieldAndNotSent() {
		// "ab" is expected to break the name rule, so the field error must be exactly the
		// user_name_rules_tips text.
		LoginActivity login = typeLogin("ab", "supplier123");
		// One idle without a clock advance runs the posted UI work.
		ShadowLooper.idleMainLooper();
		EditText name = (EditText) login.findViewById(R.id.renvino_login_username);
		assertEquals(login.getString(R.string.user_name_rules_tips), name.getError().toString());
		// Only checks that no screen was started.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aBackendThatDoesNotAnswerIsToldAndTheStartGoesOn() throws Exception {
		// Port 1 on loopback normally refuses connections, so the login fails quickly and the
		// network-error toast appears.
		Config.SERVER = "http://127.0.0.1:1";
		typeLogin("renvino01", "supplier123");
		idleUntil(() -> "请检查网络链接是否正确!".equals(ShadowToast.getTextOfLatestToast()));

		// With the server still unreachable, the start screen must go on to WhatsNew instead of
		// waiting on the backend.
		Robolectric.buildActivity(AppStart.class).setup();
		assertOpens(WhatsNew.class, nextStarted());
	}
}
