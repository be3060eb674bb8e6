/*
 * Responds to the yes/no promotion radio choice by setting the owner's isPromote flag and showing
 * or hiding the promotion details block. The attribute rows are then rebuilt from attrList.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvino.supplier.R;

class PromoteCheckListener implements RadioGroup.OnCheckedChangeListener {
	private final EditGoodsFragment owner;

	PromoteCheckListener(EditGoodsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton radioButton_is_promote_yes = (RadioButton) owner.rootView
				.findViewById(R.id.radio_button_goods_is_promote_yes);
		RadioButton radioButton_is_promote_no = (RadioButton) owner.rootView
				.findViewById(R.id.radio_button_goods_is_promote_no);
		// Ids are compared against the buttons found in rootView. Any other checkedId, such as -1
		// when the selection is cleared, changes neither the flag nor the visibility.
		if (checkedId == radioButton_is_promote_yes.getId()) { // 促销
			owner.isPromote = true;
			owner.rootView.findViewById(R.id.layout_promote_info_goods_edit)
					.setVisibility(View.VISIBLE);
		} else if (checkedId == radioButton_is_promote_no.getId()) {
			owner.isPromote = false;
			owner.rootView.findViewById(R.id.layout_promote_info_goods_edit)
					.setVisibility(View.GONE);
		}
		// The rebuild runs even when neither branch matched, so the rows are redrawn on every
		// change event.
		owner.attrContainer.removeAllViews();
		int attrCount = EditGoodsFragment.editingGoods.attrList.size();
		for (int j = 0; j < attrCount; j++) {
			owner.addAttributeView(j);
		}
	}
}
