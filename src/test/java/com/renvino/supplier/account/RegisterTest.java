/*
 * Exercises registration and password recovery through LoginActivity, RegisterActivity and
 * ForgetPasswordActivity, checking results in the store and by logging in with the new
 * credentials. The success tests start from loginScreen and use follow to reach the screen the
 * login click opens. The refusal tests build the activity directly with Robolectric. A refusal
 * shows either as an EditText error, read right after the click, or as a toast, which is waited
 * for.
 */
package com.renvino.supplier.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.ForgetPasswordActivity;
import com.renvino.supplier.activity.LoginActivity;
import com.renvino.supplier.activity.RegisterActivity;
import com.renvino.supplier.bean.UserInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J3 register and J4 forgotten password through their screens and the backend stand-in. */
public class RegisterTest extends AccountScreens {

	/**
	 * Sets the text directly on the field found by id; the checks run when the submit button is
	 * clicked.
	 */
	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registerAgreeingToTheProtocolThenLogIn() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.button_register).performClick();
		RegisterActivity activity = follow(login, RegisterActivity.class);
		// The rules link opens a popup, waited for since it may not exist yet.
		activity.findViewById(R.id.register_rules_text).performClick();
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View rules = popup.getContentView();
		String text = ((TextView) rules.findViewById(R.id.text_view_register_rules)).getText().toString();
		// The rules text must hold the terms title and no "<", so markup in it is rendered rather
		// than shown raw.
		assertTrue(text, text.contains("供应商服务条款") && !text.contains("<"));
		// Agreeing in the popup ticks the form's checkbox.
		rules.findViewById(R.id.button_register_agree).performClick();
		assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_register_agree_rules_)).isChecked());

		type(activity, R.id.register_username_edit_text, "newshop_01");
		type(activity, R.id.register_password_edit_text, "secret#1");
		type(activity, R.id.register_password_again_edit_text, "secret#1");
		// Registration succeeds when the screen finishes, with the success toast.
		activity.findViewById(R.id.button_register).performClick();
		idleUntil(activity::isFinishing);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

		// Logging in with the new account proves it was stored; a new user starts at step 1 with
		// no card.
		UserInfo user = login("newshop_01", "secret#1");
		assertEquals("newshop_01", user.user_name);
		assertEquals("1", user.step);
		assertEquals("0", user.has_credit_card);
	}

	@Test
	public void fieldRulesAndATakenNameAreRefused() throws Exception {
		// The user count before any attempt, compared at the end to prove no row was added.
		int users = backend.store.table("users").length();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText name = activity.findViewById(R.id.register_username_edit_text);
		// "abc" breaks the name rule; the error is on the field at once.
		type(activity, R.id.register_username_edit_text, "abc");
		activity.findViewById(R.id.button_register).performClick();
		assertNotNull(name.getError());

		// renvino01 passes the name rules but is already taken; first the 5-character password is
		// refused.
		type(activity, R.id.register_username_edit_text, "renvino01");
		type(activity, R.id.register_password_edit_text, "abcde");
		activity.findViewById(R.id.button_register).performClick();
		assertNotNull(((EditText) activity.findViewById(R.id.register_password_edit_text)).getError());

		type(activity, R.id.register_password_edit_text, "secret#1");
		// Passwords that differ put the error on the confirmation field.
		type(activity, R.id.register_password_again_edit_text, "secret#2");
		activity.findViewById(R.id.button_register).performClick();
		assertNotNull(((EditText) activity.findViewById(R.id.register_password_again_edit_text)).getError());

		type(activity, R.id.register_password_again_edit_text, "secret#1");
		// With everything valid but the protocol unticked a toast refuses; one idle of the main
		// looper is enough to read it.
		activity.findViewById(R.id.button_register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请同意示例商城服务条款！", ShadowToast.getTextOfLatestToast());

		((CheckBox) activity.findViewById(R.id.checkbox_register_agree_rules_)).setChecked(true);
		// With the box ticked the request goes out and the taken name is refused; the screen stays
		// open and no user is added.
		activity.findViewById(R.id.button_register).performClick();
		idleUntil(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals(users, backend.store.table("users").length());
	}

	@Test
	public void findPasswordWithTheSmsCodeThenLogInWithTheNewOne() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.forget_register_text).performClick();
		ForgetPasswordActivity activity = follow(login, ForgetPasswordActivity.class);
		// The phone is the seed user's, so a code is issued for it.
		type(activity, R.id.get_forget_username_edit_text, "13800000001");
		Button getVote = activity.findViewById(R.id.get_forget_get_vote_button);
		getVote.performClick();
		// The button turns unclickable once the code is sent.
		idleUntil(() -> !getVote.isClickable());
		// Two seconds later it reads 58, consistent with a countdown from 60 that ticks once a
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("重新获取(58)", getVote.getText().toString());
		// The code is taken from the store's smsCodes map, keyed by phone.
		String code = backend.store.smsCodes.get("13800000001");

		// A correct code hides the code layout and shows the password layout; the same submit
		// button then serves the second step.
		type(activity, R.id.get_forget_username_vote_edit_text, code);
		activity.findViewById(R.id.button_get_forget).performClick();
		View password = activity.findViewById(R.id.get_forget_passwords_layout);
		idleUntil(() -> password.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.vote_layout).getVisibility());

		// The new password is saved and the screen finishes.
		type(activity, R.id.get_forget_password_edit_text, "newpass1");
		type(activity, R.id.get_forget_password_again_edit_text, "newpass1");
		activity.findViewById(R.id.button_get_forget).performClick();
		idleUntil(activity::isFinishing);
		// The used code is removed from smsCodes, and logging in with the new password gives user
		// 1001.
		assertNull(backend.store.smsCodes.get("13800000001"));
		assertEquals("1001", login("renvino01", "newpass1").user_id);
	}

	@Test
	public void aWrongCodeOrAnUnknownPhoneIsRefused() throws Exception {
		ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// An unregistered phone is refused.
		type(activity, R.id.get_forget_username_edit_text, "13900000009");
		activity.findViewById(R.id.get_forget_get_vote_button).performClick();
		idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		// The button stays clickable, so no countdown started.
		assertTrue(activity.findViewById(R.id.get_forget_get_vote_button).isClickable());

		type(activity, R.id.get_forget_username_edit_text, "13800000001");
		activity.findViewById(R.id.get_forget_get_vote_button).performClick();
		idleUntil(() -> backend.store.smsCodes.containsKey("13800000001"));
		// Picks whichever of two six-digit codes differs from the stored one, so the entered code
		// is always wrong.
		String wrong = backend.store.smsCodes.get("13800000001").equals("123456") ? "654321" : "123456";
		type(activity, R.id.get_forget_username_vote_edit_text, wrong);
		activity.findViewById(R.id.button_get_forget).performClick();
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the password layout hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.get_forget_passwords_layout).getVisibility());
	}
}
