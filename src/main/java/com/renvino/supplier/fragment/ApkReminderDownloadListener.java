/*
 * Dialog button handler from HomeFragment that downloads a newer APK. It checks that the target
 * file stays inside the public download folder, sets up the activity's preferences and download
 * manager, deletes any old copy, then queues a system download. If enqueue refuses the request,
 * AppUpdater downloads the file instead. Either way it saves the file name and download id, tells
 * the user, and registers the activity's receiver for finished downloads.
 */
package com.renvino.supplier.fragment;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import com.renvino.supplier.activity.BaseFragmentActivity;
import com.renvino.supplier.common.AppUpdater;

import java.io.File;
import java.util.HashMap;

/**
 * Asks the system DownloadManager to download the APK at downloadUrl, then saves the download id
 * in default preferences under the app name and registers the activity's completion receiver.
 */
class ApkReminderDownloadListener implements DialogInterface.OnClickListener {

	final HomeFragment owner;
	private final String downloadUrl;
	private final String appName;

	ApkReminderDownloadListener(final HomeFragment owner, final String appName, final String downloadUrl) {
		this.owner = owner;
		this.appName = appName;
		this.downloadUrl = downloadUrl;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();

		// If appName resolves outside the download folder, the click does nothing more.
		final File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
		if (!ApkDownloadListener.isInsideFolder(folder, new File(folder, appName.concat(".apk")))) {
			return;
		}

		// Assigned on the activity; the preferences write below uses it.
		owner.activity.appPrefs = PreferenceManager.getDefaultSharedPreferences(owner.activity);

		owner.activity.downloadManager = (DownloadManager) owner.activity.getSystemService(Context.DOWNLOAD_SERVICE);

		// This static key is set before the preferences write below, so the id is stored under
		// this app's name.
		BaseFragmentActivity.downloadIdKey = appName;

		final Uri downloadUri = Uri.parse(downloadUrl);
		final DownloadManager.Request request = new DownloadManager.Request(downloadUri);

		// Either Wi-Fi or mobile data may be used, but not while roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);

		final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The type comes from the url's extension; an extension the map doesn't know gives null.
		final String mimeType = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
		request.setMimeType(mimeType);

		// Shows the download in the notification area while it runs.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setVisibleInDownloadsUi(true);

		// Any earlier file with this name is removed first, so the new download can use the same
		// path, e.g. appName "shop" gives Download/shop.apk.
		File file = new File(Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_DOWNLOADS + File.separator, appName.concat(".apk"));

		if (file.exists()) {
			file.delete();
		}

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName.concat(".apk"));

		request.setTitle(appName);

		// Stays 0 when enqueue throws and AppUpdater takes over, so in that case 0 is the id that
		// gets saved.
		long downloadId = 0;

		try {
			// An IllegalArgumentException here switches to AppUpdater's own download with the same
			// name and url.
			downloadId = owner.activity.downloadManager.enqueue(request);
		} catch (IllegalArgumentException e) {
			AppUpdater updater = new AppUpdater(owner.activity);

			HashMap params = new HashMap();
			params.put("name", appName);
			params.put("url", downloadUrl);

			updater.startDownload(params);
		}

		// 保存apk名字和下载ID的关系
		final SharedPreferences.Editor editor = owner.activity.appPrefs.edit();
		// The file name goes under the fixed key "name" and the id under the app name; for
		// example, appName "shop" saves "shop.apk" and stores the id under "shop".
		editor.putString("name", appName.concat(".apk"));
		editor.putLong(BaseFragmentActivity.downloadIdKey, downloadId);
		// commit writes synchronously, before the receiver below is registered.
		editor.commit();

		owner.app.showMessage(appName + "开始下载。");
		// Listens for ACTION_DOWNLOAD_COMPLETE on the activity's receiver; this is registered on
		// the AppUpdater path too.
		owner.activity.registerReceiver(owner.activity.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Set after registration so other code can tell the receiver is registered.
		BaseFragmentActivity.receiverRegistered = 1;
	}
}
