/*
 * Offers and performs an app update without the system download manager. showUpdateDialog asks
 * first and calls startDownload if the user agrees. startDownload fetches the package on a
 * background thread into the public download folder, then posts the outcome to the main thread.
 * There, a failed download is deleted and reported, and a finished one is handed to the package
 * installer.
 */
package com.renvino.supplier.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.renvino.supplier.application.SupplierApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 应用更新：系统没有下载管理器时，自己下载新版本安装包并交给安装程序。
 * The map names the release: "name" (the package file is name.apk in the download folder) and
 * "url" (where to get it).
 */
public class AppUpdater {

	private final Context context;

	/**
	 * Bound to the main looper, so the result step can show messages and start activities even
	 * though the download runs on another thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AppUpdater(Context context) {
		this.context = context;
	}

	/**
	 * 显示新版本说明，同意后开始下载
	 */
	public void showUpdateDialog(String title, String content, final HashMap release) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startDownload(release);
			}
		});
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 下载安装包，完成后安装
	 */
	public void startDownload(HashMap release) {
		final String url = (String) release.get("url");
		// This is the same path ApkReminderDownloadListener uses; for example, name "shop" gives
		// Download/shop.apk on external storage.
		final File file = new File(Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_DOWNLOADS + File.separator, ((String) release.get("name")).concat(".apk"));
		new Thread() {
			@Override
			public void run() {
				// Stays false on any exception or non-200 status, which sends the main-thread step
				// to cleanup.
				boolean done = false;
				try {
					HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						response.getEntity().writeTo(out);
						out.close();
						done = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied to a final local because the anonymous Runnable can capture only final
				// variables.
				final boolean downloaded = done;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!downloaded) {
							// Removes any partial file so a later attempt starts from nothing.
							file.delete();
							SupplierApp.getInstance().showMessage("获取失败，请再试一次");
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Needed because context need not be an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + file.toString()),
								"application/vnd.android.package-archive");
						context.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
