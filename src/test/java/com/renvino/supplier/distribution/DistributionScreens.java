/*
 * Screen steps shared by the distribution tests. They find views on the current activity or the
 * latest popup, click them, and then run the main looper's queued work so the app reacts before
 * the next step. Lists are waited on until they reach a row count and are then laid out, so that
 * rows can be read, found by text or clicked.
 */
package com.renvino.supplier.distribution;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvino.supplier.BackendTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The screen steps the distribution tests share: clicks on the shown screen and its popups,
 * lists once their rows are laid out.
 */
abstract class DistributionScreens extends BackendTestBase {

	/**
	 * Each test sets this once its activity is built, and every view helper reads it, so they
	 * throw before then.
	 */
	protected Activity activity;

	protected static void idle() {
		// Runs everything queued on the main looper now, including replies the app posts back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected View view(int id) {
		return activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void click(int id) {
		view(id).performClick();
		idle();
	}

	/** Waits until the list shows that many rows. */
	protected ListView awaitRows(int listId, int rows) throws Exception {
		// The instanceof check covers moments when the id is missing or not a list while the
		// screen changes.
		idleUntil(() -> view(listId) instanceof ListView && ((ListView) view(listId)).getCount() == rows);
		ListView list = (ListView) view(listId);
		// Laying out the items creates the row views that getChildAt and text searches need.
		shadowOf(list).populateItems();
		return list;
	}

	/** Taps the row showing that text; the screen answers with its popup. */
	protected void clickRow(int listId, String shown) {
		ListView list = (ListView) view(listId);
		shadowOf(list).populateItems();
		int index = shadowOf(list).findIndexOfItemContainingText(shown);
		assertTrue("no row shows " + shown, index >= 0);
		shadowOf(list).performItemClick(index);
		idle();
	}

	/** The view of the popup shown now, null when none shows it. */
	protected View popupView(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Only the most recent popup is looked at, and only while it shows.
		return popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(id);
	}

	protected void clickInPopup(int id) {
		assertTrue("no popup shows that view", popupView(id) != null);
		popupView(id).performClick();
		idle();
	}

	/** The stored rows of a stand-in table whose key holds that value. */
	protected int stored(String table, String key, String value) throws Exception {
		JSONArray rows = backend.store.table(table);
		int count = 0;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// optString gives an empty string for a missing key, so such rows never count for a
			// non-empty value.
			if (value.equals(row.optString(key))) {
				count++;
			}
		}
		return count;
	}
}
