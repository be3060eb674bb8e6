/*
 * Base for the app's screens. onCreate sets the shared SupplierApp and a MessageHandler for every
 * subclass, and the pause and resume hooks report to the analytics agent. It also sets the Back
 * key policy by Config.currentScreen and checks a DownloadManager download of an update package.
 * When that download has succeeded, it installs the package only if the package name and
 * signatures match the running app.
 */
package com.renvino.supplier.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.handler.MessageHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

/**
 * 继承FragmentActivity 的界面基类
 * 
 */
public class BaseFragmentActivity extends FragmentActivity implements
		MessageCallback {

	/**
	 * Static, so the two-press exit window is shared by every screen, not kept per activity.
	 */
	private static long lastBackPressTime = 0;
	private static long currentTime = 0;

	public SupplierApp app;

	public static String downloadIdKey = "downloadId";
	/**
	 * Holds 1 while downloadReceiver is registered; it is reset to 0 just before unregistering, so
	 * the receiver is unregistered only once.
	 */
	public static int receiverRegistered = 0;
	/**
	 * Not assigned in this class; checkDownloadStatus needs both this and downloadManager set
	 * before it is called.
	 */
	public SharedPreferences appPrefs;

	public DownloadManager downloadManager;

	public MessageHandler appHandler;

	public BroadcastReceiver downloadReceiver = new ActivityReceiver(this);

	// 处理消息
	@Override
	public Object dispatchMessage(int msgType, Message msg) {

		// Default ignores every message and returns null; screens that receive replies override
		// it.
		return null;
	}

	// 处理列表行内的点击
	@Override
	public void onStateChanged(int position, int viewId) {

	}

	/**
	 * 安装文件
	 */
	public void installApk(File file) {

		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.parse("file://" + file.toString()),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 检测下载
	 */
	public void checkDownloadStatus() {

		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(appPrefs.getLong(downloadIdKey, 0));
		Cursor c = downloadManager.query(query);
		// An empty cursor, meaning no download with the stored id, leaves every state untouched.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			// Paused, pending and running change nothing, so a later call can check the same
			// download again.
			case DownloadManager.STATUS_PAUSED:
				break;
			case DownloadManager.STATUS_PENDING:
				break;
			case DownloadManager.STATUS_RUNNING:
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				String filename = appPrefs.getString("name", null);
				if (filename == null) {
					downloadManager.remove(appPrefs.getLong(downloadIdKey, 0));
					// clear() removes every key in appPrefs, the download id and file name
					// included.
					appPrefs.edit().clear().commit();
					app.showMessage("获取失败，请再试一次");
					return;
				}
				// The file is looked for by its stored name in the public Downloads directory.
				File file = new File(Environment.getExternalStorageDirectory()
						+ File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator,
						filename);
				if (!file.exists() || !hasSameSigner(file)) {
					downloadManager.remove(appPrefs.getLong(downloadIdKey, 0));
					appPrefs.edit().clear().commit();
					app.showMessage("获取失败，请再试一次");
				} else {
					// Before installing, the remembered flag and stored password are removed, so
					// the next start of AppStart goes to the login screen.
					SharedPreferences.Editor editor = getSharedPreferences("user_info",
							MODE_PRIVATE).edit();
					editor.remove("remember");
					editor.remove("user_psd");
					editor.commit();
					installApk(file);
				}
				// The receiver is unregistered only when the download has finished, whether it
				// succeeded or failed.
				if (receiverRegistered == 1) {
					receiverRegistered = 0;
					unregisterReceiver(downloadReceiver);
				}
				break;
			case DownloadManager.STATUS_FAILED:
				downloadManager.remove(appPrefs.getLong(
				downloadIdKey, 0));
				appPrefs.edit().clear().commit();
				if (receiverRegistered == 1) {
					receiverRegistered = 0;
					unregisterReceiver(downloadReceiver);
				}
				break;
			}

		}
	}

	/**
	 * 判断安装包与当前应用的包名及签名是否一致
	 */
	private boolean hasSameSigner(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		// Rejects an unreadable archive, one without signatures, or one whose package name differs
		// from this app's.
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element and in order; an
			// empty signature list for this app is also rejected.
			return own.signatures != null && own.signatures.length > 0
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 双击退出程序
	 */

	public void exitOnDoubleBack() {

		// Example: presses at 0 ms and 1500 ms kill the process; presses at 0 ms and 2500 ms show
		// the prompt again and restart the window from 2500.
		currentTime = System.currentTimeMillis();
		if ((currentTime - lastBackPressTime) > 2000) {
			lastBackPressTime = currentTime;
			app.showMessage("再点击一次返回键，退出程序.");
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 退出程序，判断是否提示用户。
	 */
	@Override
	public void onBackPressed() {

		// 根据标记判断 是否执行双击退出或直接返回上一级
		switch (Config.currentScreen) {
		case 0:
		case 1:
			exitOnDoubleBack();
			break;
		case 4:
		case 6:
		case 19:
			if (Config.fromLogin) {
			exitOnDoubleBack();
			} else {
				finish();
			}
			break;
		case 11:
		case 15:
		case 21:
		case 5:
		case 8:
		case 10:
		case 13:
		case 18:
		case 23:
		case 25:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 40:
		case 43:
		case 38:
			// finish() closes the whole activity even when fragments added by a subclass's
			// replaceContent are still on the back stack.
			finish();
			break;
		default:
			super.onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so they already exist when the fragments restored there reach
		// for the activity's app or handler.
		app = (SupplierApp) getApplication();
		appHandler = new MessageHandler(this, app);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
