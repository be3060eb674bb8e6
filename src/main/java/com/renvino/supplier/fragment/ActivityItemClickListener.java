/*
 * Handles a tap on an activity row: stores the row index in the fragment's position field, has the
 * fragment build a fresh editor popup, then shows it at the top of the window without a soft
 * keyboard.
 */
package com.renvino.supplier.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {
	
	final ActivityListFragment	fragment;

	ActivityItemClickListener(ActivityListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		fragment.position = pos;
		fragment.showPopup(R.layout.popwindow_activity_item_editor);
		fragment.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		fragment.popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
	}
}
