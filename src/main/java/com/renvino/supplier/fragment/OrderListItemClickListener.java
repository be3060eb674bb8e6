/*
 * Handles a tap on an order row by storing its index in selectedPosition, which the preview button
 * and onResume read. It then opens the order editor popup at the top of the window without a soft
 * keyboard.
 */
package com.renvino.supplier.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;

class OrderListItemClickListener implements AdapterView.OnItemClickListener{

	final OrderListFragment fragment;
	
	OrderListItemClickListener(OrderListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		fragment.selectedPosition = pos;
		fragment.showPopup(R.layout.popwindow_order_goods_item_editor);
		fragment.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		fragment.popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
	}
	
}
