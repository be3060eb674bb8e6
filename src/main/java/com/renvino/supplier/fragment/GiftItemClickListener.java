/*
 * Handles a tap on one gift in the list by remembering its position in the owner and showing the
 * item's edit menu as a popup anchored to the tapped row.
 */
package com.renvino.supplier.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;

class GiftItemClickListener implements AdapterView.OnItemClickListener {
	private final GiftManagerFragment owner;

	GiftItemClickListener(GiftManagerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// Stored first because the menu's edit and delete actions read selectedPosition to find
		// the gift.
		owner.selectedPosition = position;
		// 显示红包编辑菜单
		owner.showPopup(R.layout.popwindow_gift_item_editor);
		// The menu takes no text input, so the soft keyboard is not brought up for it.
		owner.itemPopup
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		owner.itemPopup.showAtLocation(view, Gravity.TOP, 0, 0);
	}
}
