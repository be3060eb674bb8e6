/*
 * Runs a two-step password reset: first an 11-digit phone number and a six-digit code are checked,
 * then a new password typed twice. Each press builds a JSON request in sendRequest and posts it
 * through appHandler with action id 4, 5 or 6, and dispatchMessage handles messages carrying those
 * same ids. The step field picks which checks the main button runs; it becomes 1 only after a
 * message with id 5, which also swaps the phone and code rows for the two password rows. The phone
 * and code saved in step 0 are reused by the final request.
 */
package com.renvino.supplier.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvino.supplier.R;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.CryptoUtils;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class ForgetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Shown by every sendRequest call and dismissed at the top of dispatchMessage, whatever the
	 * message id.
	 */
	private LoadingDialog progressDialog;
	
	/**
	 * 0 while the phone and code are being entered, 1 once id 5 has arrived; the main button's
	 * branch in onClick switches on it.
	 */
	private int step=0;
	private String phone;
	private String voteCode;
	Handler handler=new Handler();
	/**
	 * Reset to 60 in dispatchMessage for id 4, just before VoteCountdownTask is first posted on
	 * handler.
	 */
	int countdownSeconds;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_get_password_page);
		progressDialog = SupplierApp.getInstance().createLoadingDialog(this);
		// Runs before the header height below is worked out as 210/640 of Config.screenWidth; a
		// 720-pixel-wide screen gives 720 * 210 / 640 = 236 pixels after integer division.
		DeviceUtils.initScreenSize(this);
		// 设置布局高度
		((RelativeLayout) findViewById(R.id.get_forget_layout_top_relative)).setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Config.screenWidth * 210 / 640));

		((EditText) findViewById(R.id.get_forget_password_edit_text)).setOnFocusChangeListener(this);
		((EditText) findViewById(R.id.get_forget_password_again_edit_text)).setOnFocusChangeListener(this);
		((EditText) findViewById(R.id.get_forget_username_edit_text)).setOnFocusChangeListener(this);
		((EditText) findViewById(R.id.get_forget_username_vote_edit_text)).setOnFocusChangeListener(this);
		
		findViewById(R.id.button_get_forget).setOnClickListener(this);
		findViewById(R.id.get_forget_login_right_now_textView).setOnClickListener(this);
		findViewById(R.id.get_forget_get_vote_button).setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Each field switches its surrounding box to the _p background on focus and back to the _n
		// one when focus leaves; views without a case are ignored.
		switch (v.getId())
		{
		case R.id.get_forget_password_edit_text:
			if(hasFocus)
				findViewById(R.id.get_forget_passwords_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_p);
			else
				findViewById(R.id.get_forget_passwords_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_n);
			break;

		case R.id.get_forget_password_again_edit_text:
			if(hasFocus)
				findViewById(R.id.get_forget_passwords_layout_again).setBackgroundResource(R.drawable.shape_login_page_box_focus_p);
			else
				findViewById(R.id.get_forget_passwords_layout_again).setBackgroundResource(R.drawable.shape_login_page_box_focus_n);
			break;

		case R.id.get_forget_username_edit_text:
			if(hasFocus)
				findViewById(R.id.get_forget_phone_number_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_p);
			else
				findViewById(R.id.get_forget_phone_number_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_n);
			break;

		case R.id.get_forget_username_vote_edit_text:
			if(hasFocus)
				findViewById(R.id.get_forget_vote_number_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_p);
			else
				findViewById(R.id.get_forget_vote_number_layout).setBackgroundResource(R.drawable.shape_login_page_box_focus_n);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Set on every resume, not only in onCreate, so the value is put back whenever the user
		// returns here from another screen.
		Config.currentScreen = 3;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.get_forget_get_vote_button:
		{
			EditText editText = (EditText) findViewById(R.id.get_forget_username_edit_text);
			String phoneStr = editText.getText().toString() + "";
			phoneStr = phoneStr.trim();
			// After trimming, accepts exactly 11 digits starting with 13, 15 or 18: 13812345678
			// passes, while 17012345678 or a 10-digit number fails.
			if (phoneStr.matches("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$"))
			{
				sendRequest(4);
			}
			else
			{
				ViewErrorHelper.showError(editText, getResources().getString(R.string.right_phone_number_tips), ForgetPasswordActivity.this);
			}
			break;
		}
		case R.id.button_get_forget:
		{
			switch(step)
			{
				case 0:{
					EditText editText = (EditText) findViewById(R.id.get_forget_username_edit_text);
					String phoneStr = editText.getText().toString() + "";
					if (!phoneStr.trim().matches("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$"))
					{
						ViewErrorHelper.showError(editText, getResources().getString(R.string.right_phone_number_tips), ForgetPasswordActivity.this);
						 
						return;
					}
					
					editText = (EditText) findViewById(R.id.get_forget_username_vote_edit_text);
					String voteStr = editText.getText().toString() + "";
					// Exactly six digits, one followed by five more, so 012345 passes and 12345 or
					// 1234567 fails.
					if (!voteStr.trim().matches("^([0-9])\\d{5}$"))
					{
						ViewErrorHelper.showError(editText, getResources().getString(R.string.vote_tips), ForgetPasswordActivity.this);
						return;
					}
					
					// Kept for the id 5 and id 6 requests; the password step hides these fields,
					// so they are not read again.
					phone=phoneStr;
					voteCode=voteStr;
					
					sendRequest(5);
				};
				break;
				case 1:{
					EditText editText = (EditText) findViewById(R.id.get_forget_password_edit_text);
					EditText passwordAgainText = (EditText) findViewById(R.id.get_forget_password_again_edit_text);
					String passwordStr = editText.getText().toString() + "";
					String passwordStrAgain = passwordAgainText.getText().toString() + "";
					passwordStr = passwordStr.trim();
					// 6 to 22 characters, each a letter, digit or one of @ ! # $ % ^ & * . ~;
					// abc123 passes, abc12 or a value with an inner space fails.
					if (!passwordStr.matches("^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,22}$"))
					{
						ViewErrorHelper.showError(editText, getResources().getString(R.string.passwords_rules_tips), ForgetPasswordActivity.this);
						return;
					}
					else if (!passwordStrAgain.trim().equals(((EditText) findViewById(R.id.get_forget_password_edit_text)).getText().toString() + ""))
					{
						ViewErrorHelper.showError(passwordAgainText, getResources().getString(R.string.passwords_again_tips), ForgetPasswordActivity.this);
						return;
					}
					
					sendRequest(6);
				};
			}
			break;
		}
		case R.id.get_forget_login_right_now_textView:
			// Closes the reset screen; the following default case adds nothing.
			finish();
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
			case 4:
				app.showMessage(msg.obj.toString());
				Button btn=(Button)findViewById(R.id.get_forget_get_vote_button);
				countdownSeconds=60;
				// The button stops responding to clicks, so no second code request can start while
				// VoteCountdownTask, which holds this activity and the button, runs from one
				// second later.
				btn.setClickable(false);
				btn.setLongClickable(false);
				handler.postDelayed(new VoteCountdownTask(this,btn),1000);
			break;
			case 5:
				// Moves to the password step: the main button's text becomes the ok string and
				// only the two password rows stay visible.
				step=1;
				((Button)findViewById(R.id.button_get_forget)).setText(getResources().getString(R.string.ok));
				findViewById(R.id.get_forget_phone_number_layout).setVisibility(View.GONE);
				findViewById(R.id.vote_layout).setVisibility(View.GONE);
				findViewById(R.id.get_forget_passwords_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.get_forget_passwords_layout_again).setVisibility(View.VISIBLE);
			break;
			case 6:
				app.showMessage(msg.obj+"");
				// Leaves the reset screen once the id 6 message arrives, after showing its text.
				finish();
			break;
			case 100:
				app.showMessage(msg.obj+"");
			break;
		}
		// Every id, handled here or not, is still passed on to the base class.
		return super.dispatchMessage(msgId, msg);
	}
	private void sendRequest(int action)
	{
		progressDialog.show();
		Message msg = appHandler.obtainMessage();
		JSONObject reqData = new JSONObject();
		msg.what = action;
		try
		{
			// Id 4 sends the phone as typed now, id 5 the saved phone and code, id 6 those plus
			// the MD5 of the new password; any other id would send an empty object.
			switch (action)
			{
				//发送验证
				case 4:
					String usernameStr = ((EditText) findViewById(R.id.get_forget_username_edit_text)).getText().toString() + "";
					reqData.put("act", "send_vote");
					reqData.put("phone", usernameStr);
					reqData.put("tag", "find_password");
				break;
				case 5:
					reqData.put("act", "check_vote");
					reqData.put("phone", phone);
					reqData.put("vote", voteCode);
				break;
				case 6:
					reqData.put("act", "find_password");
					String passwordStr = ((EditText) findViewById(R.id.get_forget_password_edit_text)).getText().toString() + "";
					// Only the result of CryptoUtils.md5 goes into the request, not the typed
					// text.
					reqData.put("password", CryptoUtils.md5(passwordStr));
					reqData.put("phone", phone);
					reqData.put("vote", voteCode);
				break;
			}
			msg.obj = reqData;
			msg.sendToTarget();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
