/*
 * Copies the brand chosen in the brand selector into the goods being edited.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.AdapterView;

class BrandSelectedListener implements AdapterView.OnItemSelectedListener {
	private final EditGoodsFragment owner;

	BrandSelectedListener(EditGoodsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinner position maps straight to a brandList index, so the adapter must list brands in
		// brandList order.
		EditGoodsFragment.editingGoods.goodsInfoOther.brand_id = EditGoodsFragment.editingGoods.brandList
				.get(position).brand_id;// 品牌ID
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
