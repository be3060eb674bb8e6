/*
 * Shared helpers for tests that drive a list screen. Each subclass names its current list view and
 * sets activity, and the helpers reach rows, their popup menus and dialogs through these. Every
 * action ends with settle, so the main looper runs what that action set off.
 */
package com.renvino.supplier.gifts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvino.supplier.BackendTestBase;
import com.renvino.supplier.widget.LoadingDialog;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/** The way the gift and premium tests work a list screen: its rows, their menus and popups. */
abstract class ListScreens extends BackendTestBase {

	FragmentActivity activity;

	/** The list the screen shows now. */
	abstract ListView listView();

	/** Whether a request is still out (its loading dialog shows). */
	static boolean loading() {
		// Any shown loading dialog counts, whichever screen opened it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof LoadingDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** The shown view of that row, scrolled to. */
	View row(int row) {
		listView().setSelection(row);
		settle();
		// A ListView keeps child views only for visible rows, so the child index is the position
		// less the first visible position. Scrolling to the row first keeps that index in range.
		return listView().getChildAt(row - listView().getFirstVisiblePosition());
	}

	String rowText(int row, int id) {
		return ((TextView) row(row).findViewById(id)).getText().toString();
	}

	void openRowMenu(int row) {
		// The row's view and position are passed, with an id of 0.
		listView().performItemClick(row(row), row, 0);
		settle();
	}

	void popupClick(int id) {
		// The popup menu opened last on the application is the one clicked.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		settle();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** Runs what the main looper has due, with time for a layout pass. */
	static void settle() {
		// Moving the clock on by 50 ms also runs delayed posts that fall due in that span, not
		// only the work already queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
