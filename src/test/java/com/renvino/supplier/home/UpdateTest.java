/*
 * Tests the update flow. release() stores an upload whose bytes are not a package, together with a
 * version 2 row, and dialogTitled waits for an alert dialog with a given title. One test accepts
 * the offered release and checks the queued DownloadManager request and its saved id. It then
 * writes the served bytes where the download lands and sends the completion broadcast, expecting
 * the file to be refused. The other test seeds a stored release in preferences to check that home
 * offers it only once, then that the menu reports no newer one.
 */
package com.renvino.supplier.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends BackendTestBase {

	private String release() throws Exception {
		String address = backend.store.saveUpload("PK not a package".getBytes("UTF-8"), "supplier-2.0.apk");
		backend.store.table("versions").put(new JSONObject().put("id", "2").put("version_name", "2.0")
				.put("version_address", address).put("version_content", "修复问题"));
		return address;
	}

	private static AlertDialog dialogTitled(String title) throws Exception {
		// Checks the title as well as the presence of a dialog, since an older dialog may still be
		// the latest one when the wait starts.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** J6: the right menu finds a newer release, queues its download; a foreign file is refused. */
	@Test
	public void newerReleaseIsDownloadedAndAForeignFileRefused() throws Exception {
		String address = release();
		loginAsSeedSupplier();
		HomeTest.notFirstRun();
		Activity activity = HomeTest.loadedHome();
		activity.findViewById(R.id.layout_right_slider_update_item).performClick();
		AlertDialog dialog = dialogTitled("supplier2.0");
		assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager downloads = shadowOf(manager);
		assertEquals(1, downloads.getRequestCount());
		// The download id is read back from the app's default preferences under the version name
		// key, with -1 for a missing entry, and used to find the queued request.
		long id = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
				.getLong("supplier2.0", -1);
		DownloadManager.Request request = downloads.getRequest(id);
		assertEquals(address, shadowOf(request).getUri().toString());
		idleUntil(() -> "supplier2.0开始下载。".equals(ShadowToast.getTextOfLatestToast()));

		// the download manager finishes with what the stand-in served, which is no package of this app
		File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/supplier2.0.apk");
		file.getParentFile().mkdirs();
		// Copies the uploaded bytes into the public downloads folder under the file name that the
		// completion handling reads.
		try (InputStream in = new URL(address).openStream(); FileOutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
		}
		// The status is set before the broadcast so the completion handling finds the request
		// finished.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idleUntil(() -> "获取失败，请再试一次".equals(ShadowToast.getTextOfLatestToast()));
		// No requests left and no started activity show that the download entry was dropped and no
		// install screen was opened.
		assertEquals(0, downloads.getRequestCount());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * A release AppStart stored is offered at home at most once in two days; with none newer, the
	 * right menu says the app is up to date.
	 */
	@Test
	public void storedReleaseIsOfferedOnceAndNoNewerOneIsSaid() throws Exception {
		loginAsSeedSupplier();
		HomeTest.notFirstRun();
		// Seeds user_info with a release in the stored form, so home can offer it without asking
		// the backend.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putInt("version_code", 2).putString("version_name", "supplier2.0")
				.putString("version_address", backend.baseUrl() + "/uploads/supplier-2.0.apk")
				.putString("version_content", "修复问题").commit();
		Config.updateCheckDue = true;
		Activity activity = HomeTest.home();
		AlertDialog dialog = dialogTitled("supplier2.0");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());

		ShadowAlertDialog.reset();
		// The flag is set again so that the second build differs from the first only by the offer
		// already made, which must suppress the dialog.
		Config.updateCheckDue = true;
		activity = HomeTest.loadedHome();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity.findViewById(R.id.layout_right_slider_update_item).performClick();
		idleUntil(() -> "您的客户端已经是最新版本。".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
