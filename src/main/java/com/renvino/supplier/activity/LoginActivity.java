/*
 * Signs a user in after checking the username and password formats, sending a login request whose
 * password is an MD5 hash. The username, a remember flag and a scrambled copy of the hash are kept
 * in the user_info preferences; onCreate reads them back, and message id 100 clears the flag and
 * the stored hash. A message with id 1 carries a UserInfo whose step and has_credit_card values
 * decide which screen opens next, after which this activity finishes.
 */
package com.renvino.supplier.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.UserInfo;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.CryptoUtils;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.common.StringScrambler;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener {

	private LoadingDialog progressDialog;
	/**
	 * Read from the remember preference in onCreate and cleared on message 100; sendRequest only
	 * considers the stored hash while it is true.
	 */
	private boolean rememberPassword=false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_login_page);
		progressDialog = SupplierApp.getInstance().createLoadingDialog(this);
		Config.fromLogin=true;
		// The header height below is 340/640 of Config.screenWidth, worked out after this call;
		// for 720 pixels that is 720 * 340 / 640 = 382 after integer division.
		DeviceUtils.initScreenSize(this);
		// 设置布局高度
		((RelativeLayout) findViewById(R.id.login_layout_top_relative)).setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Config.screenWidth * 340 / 640));

		((EditText) findViewById(R.id.renvino_login_username)).setOnFocusChangeListener(this);
		((EditText) findViewById(R.id.renvino_login_password)).setOnFocusChangeListener(this);
		findViewById(R.id.button_login).setOnClickListener(this);
		findViewById(R.id.button_register).setOnClickListener(this);
		findViewById(R.id.forget_register_text).setOnClickListener(this);
		
		// Holds user_name, remember and user_psd; only user_name is filled into a field, and the
		// password box is never filled from user_psd.
		SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);

		((EditText) findViewById(R.id.renvino_login_username)).setText(sharedPreferences.getString("user_name", ""));
		((TextView) findViewById(R.id.text_app_version_login_page)).setText("版本号："+DeviceUtils.getVersionName(this));
		
		rememberPassword= sharedPreferences.getBoolean("remember", false);

		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		switch (v.getId())
		{
		case R.id.renvino_login_username:
			if(hasFocus)
				findViewById(R.id.login_username_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_p);
			else
				findViewById(R.id.login_username_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_n);
			break;

		case R.id.renvino_login_password:
			if(hasFocus)
				findViewById(R.id.login_passwords_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_p);
			else
				findViewById(R.id.login_passwords_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_n);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Config.currentScreen = 1;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_login:
			EditText editText = (EditText) findViewById(R.id.renvino_login_username);
			String usernameStr = editText.getText().toString() + "";
			usernameStr = usernameStr.trim();
			// 5 to 12 letters, digits or underscores: one character, then 4 to 11 more, so abcde
			// passes and abcd fails.
			if (usernameStr.matches("^[a-zA-Z0-9_][a-zA-Z0-9_]{4,11}$"))
			{
				editText = (EditText) findViewById(R.id.renvino_login_password);
				String passwordStr = editText.getText().toString() + "";
				passwordStr = passwordStr.trim();
				// Same 6 to 22 character rule as the password check on the reset screen.
				if (passwordStr.matches("^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,22}$"))
				{
					sendRequest(1);
				}
				else
				{
					ViewErrorHelper.showError(editText, getResources().getString(R.string.passwords_rules_tips), LoginActivity.this);
				}
			}
			else
			{
				// editText still points at the username field here, so the error appears on it.
				ViewErrorHelper.showError(editText, getResources().getString(R.string.user_name_rules_tips), LoginActivity.this);
			}
			break;
		case R.id.button_register:
			startActivity(new Intent(this,RegisterActivity.class));
			break;
		case R.id.forget_register_text:
			startActivity(new Intent(this,ForgetPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public Object dispatchMessage(int msgId, Message msg)
	{
		progressDialog.dismiss();
		switch (msgId)
		{
		
			case 1:
				// Routing example: step "1" opens ShopInfoActivity whatever the card value; step
				// "3" with has_credit_card "1" opens BrandManagerActivity; any other step opens
				// CreditCardActivity when the value is "0", otherwise SupplierActivity.
				app.userInfo=(UserInfo)msg.obj;
				
				if("1".equals(app.userInfo.step)){
					app.showMessage("登录成功，请完善店铺基础信息");
					startActivity(new Intent(LoginActivity.this,ShopInfoActivity.class));
					finish();
				}else if("3".equals(app.userInfo.step)){
					if("0".equals(app.userInfo.has_credit_card)){
						app.showMessage("登录成功，请维护银行卡账户信息");
						startActivity(new Intent(LoginActivity.this,CreditCardActivity.class));
						finish();
					}else{
						app.showMessage("登录成功，请关联品牌信息");
						startActivity(new Intent(LoginActivity.this,BrandManagerActivity.class));
						finish();
					}
				}else{
					if("0".equals(app.userInfo.has_credit_card)){
						app.showMessage("登录成功，请维护银行卡账户信息");
						startActivity(new Intent(LoginActivity.this,CreditCardActivity.class));
						finish();
					}else{
						app.showMessage("登录成功");
						startActivity(new Intent(LoginActivity.this,SupplierActivity.class));
						finish();
					}
				}
				break;
				
			case 100:
				// Clears the flag and stored hash and empties the password box, so the next login
				// takes the else branch in sendRequest and stores its hash afresh.
				SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.remove("remember");
				editor.remove("user_psd");
				editor.commit();
				rememberPassword = false;
				((EditText) findViewById(R.id.renvino_login_password)).setText("");
				app.showMessage(msg.obj + "");
				break;
			default:
				
				break;
		}
		return super.dispatchMessage(msgId, msg);
	}
	private void sendRequest(int action)
	{
		Message msg = appHandler.obtainMessage();
		JSONObject reqData = new JSONObject();
		msg.what = action;
		try
		{
			switch (action)
			{
				case 1:
				{
					// Only action 1 shows the dialog; dispatchMessage dismisses it for any
					// message.
					progressDialog.show();
					String usernameStr = ((EditText) findViewById(R.id.renvino_login_username)).getText().toString() + "";
					String password = ((EditText) findViewById(R.id.renvino_login_password)).getText().toString() + "";

					SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
					String userInfoStr = sharedPreferences.getString("user_psd", "");
					// Reads user_psd back through StringScrambler.deleteChars and
					// CryptoUtils.swapSegments, so the result can be compared with the MD5 of the
					// typed password.
					String origPassword= StringScrambler.deleteChars(CryptoUtils.swapSegments(userInfoStr));
					// 记住的密码只在与输入的密码相同时使用，否则发送并记住输入的密码
					if (rememberPassword&&usernameStr.equals(sharedPreferences.getString("user_name", ""))&&origPassword.equals(CryptoUtils.md5(password)))
					{
						// The condition requires origPassword to equal the MD5 of the typed text,
						// so this branch sends the same hash as the else branch and differs only
						// in leaving the preferences untouched.
						reqData.put("username", sharedPreferences.getString("user_name", ""));
						reqData.put("password", origPassword);
						reqData.put("act", "login");
					}
					else
					{
						reqData.put("act", "login");
						reqData.put("username", usernameStr);
						reqData.put("password", CryptoUtils.md5(password));
						// Any login that misses the remembered branch sets remember and rewrites
						// user_name and user_psd with this attempt's values before the request is
						// sent.
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("remember", true);
						editor.putString("user_name", usernameStr);
						editor.putString("user_psd", StringScrambler.swapSegments(CryptoUtils.insertFixedChars(CryptoUtils.md5(password))));
						editor.commit();
					}
				}
				break;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		msg.obj = reqData;
		msg.sendToTarget();
	}
}
