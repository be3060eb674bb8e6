/*
 * Handles taps on the edit and delete buttons of one goods attribute row, reading the row's index
 * from the button's tag into owner.editingAttrIndex. Edit opens the attribute popup; delete either
 * submits a request or, for unsaved goods, removes the attribute locally and redraws the rows.
 */
package com.renvino.supplier.fragment;

import android.view.Gravity;
import android.view.View;

import com.renvino.supplier.R;

class AttrButtonListener implements View.OnClickListener {
	private final EditGoodsFragment owner;

	AttrButtonListener(EditGoodsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_edit_attr_:
			// The tag holds the attribute's index in attrList, and -1 means the row has no
			// attribute behind it.
			owner.editingAttrIndex = (Integer) v.getTag();
			if (owner.editingAttrIndex != -1) {
				owner.isEditingAttr = true;
				owner.inflatePopup(R.layout.popwindow_goods_info_attribute_item);
				owner.popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
			}
			break;
		case R.id.button_delete_attr_:
			owner.editingAttrIndex = (Integer) v.getTag();
			if (owner.editingAttrIndex != -1) {
				// Goods that already exist are changed through request 23 rather than edited
				// locally.
				if (EditGoodsFragment.sourceGoods != null) {// 编辑信息
					owner.submitRequest(23);
				} else {// 新发布的商品
					EditGoodsFragment.editingGoods.attrList.remove(owner.editingAttrIndex);
					// Every row is rebuilt from index 0 because the removal shifts the indexes
					// stored in the remaining rows' tags.
					owner.attrContainer.removeAllViews();
					int attrCount = EditGoodsFragment.editingGoods.attrList.size();
					for (int j = 0; j < attrCount; j++) {
						owner.addAttributeView(j);
					}
					// Resetting to -1 leaves no attribute marked as being edited.
					owner.editingAttrIndex = -1;
				}
			}
			break;
		default:
			break;
		}
	}
}
