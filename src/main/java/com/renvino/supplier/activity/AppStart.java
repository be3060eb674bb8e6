/*
 * Runs the startup screen: it creates the app's folders on external storage, reads the
 * first-launch flag and sends a version-check request through appHandler. When the version reply
 * arrives in dispatchMessage, any newer version's details are saved to the "user_info"
 * preferences, and launchRunnable is posted after 500 ms. jumpToNextPage then opens the welcome
 * pages, the login screen, or sends a login request from the remembered credentials. The login
 * reply picks the next screen from the user's step and has_credit_card values.
 */
package com.renvino.supplier.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.UserInfo;
import com.renvino.supplier.common.CryptoUtils;
import com.renvino.supplier.common.LocationDatabase;
import com.renvino.supplier.common.StringScrambler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStart extends BaseFragmentActivity {

	// 应用存储根目录
	private String rootDir = Environment.getExternalStorageDirectory() + "/renvino";

	private String imageDir = rootDir + "/img";

	private String tempDir = rootDir + "/temp";

	private String supplierDir = rootDir + "/supplier";

	private String uploadDir = rootDir + "/upload";

	private Handler handler = new Handler();

	/**
	 * Starts true and also falls back to true when the preference key is missing, so a fresh
	 * install counts as a first launch.
	 */
	private boolean isFirstLaunch = true;

	private String firstLaunchKey = "is_first";

	/**
	 * Posted only from the version reply in dispatchMessage and removed again in onDestroy.
	 */
	private Runnable launchRunnable = new AppStartRunnable(this);

	/**
	 * Opened and closed right away in onCreate; this class runs no queries on it.
	 */
	public LocationDatabase locationDatabase;

	/**
	 * 获取应用程序设置保存的内容
	 */
	private void loadPreferences() {

		SharedPreferences prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		isFirstLaunch = prefs.getBoolean(firstLaunchKey, true);

		// The version check is sent only after the first-launch flag is loaded, since the reply
		// path leads on to jumpToNextPage, which reads that flag.
		checkVersion();

	}

	/**
	 * 检测版本更新
	 */
	private void checkVersion() {

		PackageInfo packageInfo = app.getAppPackageInfo();

		// Without package info no request is sent, and the launch is never scheduled from here.
		if (packageInfo != null) {

			Message msg = appHandler.obtainMessage();
			msg.what = 3;
			// The request carries the installed versionCode as "id" together with the action and
			// platform fields.
			JSONObject object = new JSONObject();
			try {
				object.put("id", packageInfo.versionCode);
				object.put("act", "update_version");
				object.put("platform", "1");
			} catch (JSONException e) {

				e.printStackTrace();
			}
			msg.obj = object;
			msg.sendToTarget();
		}
	}

	/**
	 * First launch goes to WhatsNew; otherwise a remembered login sends message type 1 with the
	 * stored user name and the stored password passed back through CryptoUtils.swapSegments and
	 * then StringScrambler.deleteChars; if nothing is remembered it goes to LoginActivity.
	 */
	final void jumpToNextPage() {

		if (isFirstLaunch) {
			startActivity(new Intent(this, WhatsNew.class));
			finish();
		} else {

			SharedPreferences prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			boolean isRemembered = prefs.getBoolean("remember", false);
			if (isRemembered) {
				Message msg = appHandler.obtainMessage();
				JSONObject object = new JSONObject();
				msg.what = 1;
				try {
					object.put("username", prefs.getString("user_name", ""));
					object.put("password",
							StringScrambler.deleteChars(CryptoUtils.swapSegments(prefs.getString("user_psd", ""))));
					object.put("act", "login");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.obj = object;
				msg.sendToTarget();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}

		}
	}

	private void createAppDirectories() {

		// Folders are created only when external storage is mounted; otherwise nothing is created
		// and startup goes on.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(rootDir);
			if (!dir.exists()) dir.mkdirs();

			dir = new File(imageDir);
			if (!dir.exists()) dir.mkdirs();

			dir = new File(tempDir);
			if (!dir.exists()) dir.mkdirs();

			dir = new File(supplierDir);
			if (!dir.exists()) dir.mkdirs();

			dir = new File(uploadDir);
			if (!dir.exists()) dir.mkdirs();
		}

	}

	// 处理消息事件
	@Override
	public Object dispatchMessage(int msgType, Message msg) {

		switch (msgType) {
			// 返回登录界面
			case 100:
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				break;
			// 版本检测
			case 3:
				try {
					String result = (String) msg.obj;
					// 解析JSON数据
					if (!"0".equals(result) && !"".equals(result) && !"2".equals(result)) {

						JSONObject object = new JSONObject(result);

						int versionCode = Integer.parseInt(object.getString("id"));

						// Example: a server id of "12" against an installed versionCode of 10
						// passes, so 12 and "supplier" plus the version name are stored; an id of
						// 10 or lower stores nothing.
						if (versionCode > app.getAppPackageInfo().versionCode) {
							String versionContent = object.getString("version_content");

							String versionName = "supplier" + object.getString("version_name");

							String versionAddress = object.getString("version_address");

							SharedPreferences prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();

							editor.putInt("version_code", versionCode);
							editor.putString("version_name", versionName);
							editor.putString("version_address", versionAddress);
							editor.putString("version_content", versionContent);

							editor.commit();

						}

					}
				} catch (JSONException e) {

					e.printStackTrace();
				} finally {
					// In finally, so the delayed launch is scheduled whether the reply was
					// skipped, stored or failed to parse as JSON.
					handler.postDelayed(launchRunnable, 500);

				}
				break;
			// 用户登陆
			case 1:

				app.userInfo = (UserInfo) msg.obj;

				// Step "1" goes to ShopInfoActivity; step "3" goes to CreditCardActivity when
				// has_credit_card is "0" and otherwise to BrandManagerActivity; any other step
				// goes to CreditCardActivity when has_credit_card is "0", else to
				// SupplierActivity.
				if ("1".equals(app.userInfo.step)) {
					app.showMessage("登录成功，请完善店铺基础信息");
					startActivity(new Intent(AppStart.this, ShopInfoActivity.class));
					finish();
					return null;
				} else if ("3".equals(app.userInfo.step)) {
					if ("0".equals(app.userInfo.has_credit_card)) {
						app.showMessage("登录成功，请维护银行卡账户信息");
						startActivity(new Intent(AppStart.this, CreditCardActivity.class));
						finish();
					} else {
						app.showMessage("登录成功，请关联品牌信息");
						startActivity(new Intent(AppStart.this, BrandManagerActivity.class));
						finish();
					}
					return null;
				}
				if ("0".equals(app.userInfo.has_credit_card)) {
					app.showMessage("登录成功，请维护银行卡账户信息");
					startActivity(new Intent(AppStart.this, CreditCardActivity.class));
					finish();
					return null;
				}
				app.showMessage("登录成功");
				startActivity(new Intent(AppStart.this, SupplierActivity.class));

				finish();
				break;
		}

		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_appstart);

		if (locationDatabase == null) {
			locationDatabase = new LocationDatabase(this);
			locationDatabase.open();
			locationDatabase.close();
		}
		createAppDirectories();

		loadPreferences();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable keeps the launch from firing after this activity is
		// destroyed; the fields are nulled so this block runs only once.
		if (handler != null) {
			handler.removeCallbacks(launchRunnable);
			launchRunnable = null;
			handler = null;
		}
	}
}
