/*
 * Starts an APK download when a dialog button is pressed. It builds the target file in the public
 * Downloads folder from the given name and refuses any name whose canonical path falls outside
 * that folder. It then queues the URL with the system DownloadManager. The download id is saved in
 * default shared preferences under the APK name, which is also put into the static
 * BaseFragmentActivity.downloadIdKey. The activity's downloadReceiver is then registered for
 * completion broadcasts. If the DownloadManager rejects the request, AppUpdater gets the name and
 * URL instead.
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
import java.io.IOException;
import java.util.HashMap;

class ApkDownloadListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;
    private final String apkName;
    private final String apkUrl;

    ApkDownloadListener(HomeFragment homeFragment, String name, String url) {
        this.fragment = homeFragment;
        apkName = name;
        apkUrl = url;
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The trailing
     * separator keeps a sibling such as Download2 from matching a folder named Download. Any
     * IOException counts as outside.
     */
    static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        File downloadDir = new File(
                Environment.getExternalStorageDirectory() + File.separator
                        + Environment.DIRECTORY_DOWNLOADS + File.separator);
        File apkFile = new File(downloadDir, apkName.concat(".apk"));
        // A name such as ../x resolves outside Downloads, so the click does nothing beyond closing
        // the dialog.
        if (!isInsideFolder(downloadDir, apkFile)) {
            return;
        }
        fragment.activity.appPrefs = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
        fragment.activity.downloadManager = (DownloadManager) fragment.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        BaseFragmentActivity.downloadIdKey = apkName;
        Uri uri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mimeTypeMap
                .getMimeTypeFromExtension(MimeTypeMap
                        .getFileExtensionFromUrl(apkUrl));
        request.setMimeType(mimeString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, apkName.concat(".apk"));
        request.setTitle(apkName);
        long downloadId = 0;
        // If enqueue throws IllegalArgumentException, the AppUpdater path runs and downloadId
        // keeps 0, which is the value stored below.
        try {
            downloadId = fragment.activity.downloadManager.enqueue(request);
        } catch (IllegalArgumentException exception) {
            AppUpdater updater = new AppUpdater(fragment.activity);
            HashMap params = new HashMap();
            params.put("name", apkName);
            params.put("url", apkUrl);
            updater.startDownload(params);
        }
        // Stores the file name under "name" and the id under the APK name. commit writes
        // synchronously, before the receiver is registered.
        SharedPreferences.Editor editor = fragment.activity.appPrefs.edit();
        editor.putString("name", apkName.concat(".apk"));
        editor.putLong(BaseFragmentActivity.downloadIdKey, downloadId);
        editor.commit();
        fragment.app.showMessage(apkName + "开始下载。");
        fragment.activity.registerReceiver(fragment.activity.downloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        BaseFragmentActivity.receiverRegistered = 1;
    }
}
