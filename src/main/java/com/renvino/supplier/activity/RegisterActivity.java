/*
 * Registration screen that checks user name, password, confirmation and the terms checkbox before
 * sending an account request. It can also fetch the service terms and show them in a popup whose
 * buttons set that checkbox. sendRequest builds a JSON body on an appHandler message whose what is
 * the action code, and dispatchMessage handles the codes 2, 68, 12 and 100. The loading dialog is
 * shown for every request and dismissed for every dispatched message.
 */
package com.renvino.supplier.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.CryptoUtils;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private LoadingDialog loadingDialog;

	private Handler uiHandler = new Handler();

	/**
	 * Holds the terms markup from the last code-12 reply, already unescaped, for showRulesPopup to
	 * render.
	 */
	private String rulesHtml;

	/**
	 * Stays null until the first terms reply. The agree and refuse buttons exist only inside this
	 * popup, so their clicks always find it set.
	 */
	private PopupWindow rulesPopup = null;

	/**
	 * Builds the body for the action code, attaches it as message.obj and sends it. An unknown
	 * code still sends an empty object, and a JSONException skips sending.
	 */
	private void sendRequest(int action) {
		loadingDialog.show();
		Message message = appHandler.obtainMessage();
		JSONObject jsonObject = new JSONObject();
		message.what = action;
		try {
			switch (action) {
			case 12:
				jsonObject.put("act", "register_protocol");
				break;
			case 4:
				String votePhone = "" + ((EditText) findViewById(R.id.register_username_edit_text)).getText().toString();
				jsonObject.put("act", "send_vote");
				jsonObject.put("phone", votePhone);
				jsonObject.put("tag", "register");
				break;
			case 2:
				String registerPhone = "" + ((EditText) findViewById(R.id.register_username_edit_text)).getText().toString();
				String password = "" + ((EditText) findViewById(R.id.register_password_edit_text)).getText().toString();
				jsonObject.put("act", "register");
				jsonObject.put("password", CryptoUtils.md5(password));
				jsonObject.put("phone", registerPhone);
				break;

			case 68:
				// Six-digit nonce made by padding with zeros and keeping the last six characters.
				// Example: nextInt gives 4521, the padded string 0000004521 has length 10, and
				// substring(4, 10) gives 004521.
				String randStr = "000000" + new Random().nextInt(999999);
				int length = randStr.length();
				randStr = randStr.substring(length - 6, length);
				System.out.println("rand=" + randStr);
				String phone = "" + ((EditText) findViewById(R.id.register_username_edit_text)).getText().toString();
				String pass = "" + ((EditText) findViewById(R.id.register_password_edit_text)).getText().toString();
				jsonObject.put("act", "register_new");
				jsonObject.put("password", CryptoUtils.md5(pass));
				jsonObject.put("username", phone);
				jsonObject.put("rand", randStr);
				// request key: user name without its last character, followed by the six-digit nonce
				String dest = phone.substring(0, phone.length() - 1) + randStr;
				// Example: user name shop01 with nonce 004521 hashes shop0004521. onClick has
				// already required the trimmed name to be 5 to 12 characters, so the substring is
				// never taken from an empty string.
				jsonObject.put("key", CryptoUtils.md5(dest));
				break;
			default:
				break;
			}
			message.obj = jsonObject;
			message.sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires both buttons back to onClick, makes the terms text scroll and renders rulesHtml as
	 * HTML. The popup fills the window and is focusable; the caller shows it.
	 */
	private void showRulesPopup(int layoutId) {
		View rulesView = getLayoutInflater().inflate(layoutId, null, false);
		Button btAgree = (Button) rulesView.findViewById(R.id.button_register_agree);
		Button btRefuse = (Button) rulesView.findViewById(R.id.button_register_refuse);
		TextView tvRules = (TextView) rulesView.findViewById(R.id.text_view_register_rules);
		btAgree.setOnClickListener(this);
		btRefuse.setOnClickListener(this);
		tvRules.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvRules.setText(Html.fromHtml(rulesHtml));
		tvRules.setPadding(10, 10, 10, 10);
		rulesPopup = new PopupWindow(rulesView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		rulesPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		rulesPopup.update();
	}

	/**
	 * Dismisses any earlier popup before building a new one, so repeated terms requests never
	 * leave two open.
	 */
	private void refreshRulesPopup() {
		if (rulesPopup != null) {
			rulesPopup.dismiss();
			rulesPopup = null;
		}
		showRulesPopup(R.layout.popwindow_register_rules);
	}

	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();
		switch (what) {
		case 2:
			app.showMessage("" + msg.obj);
			finish();
			break;
		case 68:
			app.showMessage("" + msg.obj);
			finish();
			break;
		case 12:
			rulesHtml = msg.obj.toString();
			// Unescaping &lt; and &gt; turns escaped tags back into markup before Html.fromHtml
			// renders them.
			rulesHtml = rulesHtml.replaceAll("&lt;", "<");
			rulesHtml = rulesHtml.replaceAll("&gt;", ">");
			refreshRulesPopup();
			// The popup needs no keyboard and is placed at the top of the window that holds the
			// confirmation field.
			rulesPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			rulesPopup.showAtLocation((View) findViewById(R.id.register_password_again_edit_text), Gravity.TOP, 0, 0);
			break;
		case 100:
			app.showMessage("" + msg.obj);
			break;
		default:
			break;
		}
		return super.dispatchMessage(what, msg);
	}

	@Override
	public void onClick(View v) {
		EditText password = ((EditText) findViewById(R.id.register_password_edit_text));
		EditText passwordAgain = ((EditText) findViewById(R.id.register_password_again_edit_text));
		EditText phoneNum = ((EditText) findViewById(R.id.register_username_edit_text));
		switch (v.getId()) {
		// Checks run in order and stop at the first failure, which is shown on that field. The
		// trimmed user name must be 5 to 12 letters, digits or underscores.
		case R.id.button_register:
			if (!phoneNum.getText().toString().trim()
					.matches("^[a-zA-Z0-9_][a-zA-Z0-9_]{4,11}$")) {
				ViewErrorHelper.showError(phoneNum, getResources().getString(R.string.user_name_rules_tips), this);
				return;
			}
			// The trimmed password must be 6 to 22 characters taken from letters, digits and @ ! #
			// $ % ^ & * . ~
			if (!password.getText().toString().trim()
					.matches("^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,22}$")) {
				ViewErrorHelper.showError(password, getResources().getString(R.string.passwords_rules_tips), this);
				return;
			}
			// The trimmed confirmation must equal the password field's text exactly as typed.
			if (!passwordAgain.getText().toString().trim()
					.equals(((EditText) findViewById(R.id.register_password_edit_text)).getText().toString())) {
				ViewErrorHelper.showError(passwordAgain, getResources().getString(R.string.passwords_again_tips), this);
				return;
			}
			if (!((CheckBox) findViewById(R.id.checkbox_register_agree_rules_)).isChecked()) {
				app.showMessage("请同意示例商城服务条款！");
				return;
			}
			// Once every check passes, the code-68 request is sent; its reply shows a message and
			// closes this screen.
			sendRequest(68);
			break;
		case R.id.register_rules_text:
			sendRequest(12);
			break;
		case R.id.login_right_now_textView:
			finish();
			break;
		// Both popup buttons record the choice in the checkbox and then close the popup.
		case R.id.button_register_agree:
			((CheckBox) findViewById(R.id.checkbox_register_agree_rules_)).setChecked(true);
			rulesPopup.dismiss();
			break;
		case R.id.button_register_refuse:
			((CheckBox) findViewById(R.id.checkbox_register_agree_rules_)).setChecked(false);
			rulesPopup.dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_register_page);
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(this);
		// Called before Config.screenWidth is read for the banner height below.
		DeviceUtils.initScreenSize(this);
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.register_layout_top_relative);
		// The banner height is 210/640 of the screen width. Example: a 720-pixel width gives 720 *
		// 210 / 640 = 236 after integer division.
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Config.screenWidth * 210 / 640));

		((EditText) findViewById(R.id.register_password_edit_text)).setOnFocusChangeListener(this);
		((EditText) findViewById(R.id.register_password_again_edit_text)).setOnFocusChangeListener(this);
		((EditText) findViewById(R.id.register_username_edit_text)).setOnFocusChangeListener(this);

		findViewById(R.id.button_register).setOnClickListener(this);
		findViewById(R.id.login_right_now_textView).setOnClickListener(this);
		findViewById(R.id.register_rules_text).setOnClickListener(this);

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Each field swaps its surrounding box to the focus drawable when it gains focus and back
		// to the normal one when it loses focus.
		switch (view.getId()) {
		case R.id.register_username_edit_text:
			if (hasFocus) {
				findViewById(R.id.register_phone_number_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_p);
			} else {
				findViewById(R.id.register_phone_number_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_n);
			}
			break;
		case R.id.register_password_edit_text:
			if (hasFocus) {
				findViewById(R.id.register_passwords_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_p);
			} else {
				findViewById(R.id.register_passwords_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_n);
			}
			break;
		case R.id.register_password_again_edit_text:
			if (hasFocus) {
				findViewById(R.id.register_passwords_layout_again).setBackgroundResource(R.drawable.shape_login_page_box_focus_p);
			} else {
				findViewById(R.id.register_passwords_layout_again).setBackgroundResource(R.drawable.shape_login_page_box_focus_n);
			}
		default:
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so the value reflects this screen each time it comes back to the
		// foreground.
		Config.currentScreen = 2;
	}
}
