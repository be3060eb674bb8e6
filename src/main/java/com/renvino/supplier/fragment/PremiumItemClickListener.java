/*
 * Opens the edit/delete popup for the tapped premium. It records the tapped row on the fragment,
 * then has the fragment build its popup and shows it full screen.
 */
package com.renvino.supplier.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;

/**
 * 列表中项目的项目监听
 */
class PremiumItemClickListener implements AdapterView.OnItemClickListener {

	final PremiumManagerFragment fragment;

	PremiumItemClickListener(PremiumManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		fragment.selectedPosition = position;
		// showPopup swaps popupWindow for a new instance, so setting the input mode and showing it
		// must come after this call.
		fragment.showPopup(R.layout.popwindow_preminum_item_editor);
		fragment.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		fragment.popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
	}
}
