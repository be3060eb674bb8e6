/*
 * Handles a tap on a distributor row by storing its index in selectedPosition, which the popup's
 * buttons read, then opening the distributor editor popup at the top of the window.
 */
package com.renvino.supplier.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;

class MyDistributorsItemClickListener implements AdapterView.OnItemClickListener{

	final MyDistributorsFragment fragment;
	
	MyDistributorsItemClickListener(MyDistributorsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		fragment.selectedPosition = pos;
		fragment.showPopup(R.layout.popwindow_my_distributors_item_editor);
		// Valid only after showPopup, which creates a new popupWindow.
		fragment.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		fragment.popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
	}

}
