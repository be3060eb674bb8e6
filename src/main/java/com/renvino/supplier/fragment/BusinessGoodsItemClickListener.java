/*
 * Records which goods row was tapped and opens an editor popup over it, so the popup's preview and
 * cancel actions act on that row.
 */
package com.renvino.supplier.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;

class BusinessGoodsItemClickListener implements AdapterView.OnItemClickListener {
	
	private final BusinessGoodsListFragment owner;

	BusinessGoodsItemClickListener(final BusinessGoodsListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The popup's preview and cancel handlers in BusinessGoodsListFragment read this index
		// back from goodsList.
		owner.selectedPosition = position;
		
		owner.showPopup(R.layout.popwindow_my_business_goods_item_editor);
		owner.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		owner.popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
	}
}
