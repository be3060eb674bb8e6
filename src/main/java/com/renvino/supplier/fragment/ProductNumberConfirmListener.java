/*
 * Checks the amount typed for the tapped product. If valid, it marks that row as having a premium
 * with that amount and refreshes the list; no request is sent here. Invalid input shows a prompt
 * and leaves the row unchanged.
 */
package com.renvino.supplier.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.renvino.supplier.bean.ProductList;

class ProductNumberConfirmListener implements DialogInterface.OnClickListener {

	final ProductManagerFragment fragment;

	private final EditText input;

	ProductNumberConfirmListener(ProductManagerFragment fragment, EditText editText) {
		this.fragment = fragment;
		this.input = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String preminumsNumber = input.getText() + "";
		// Accepted range is 1 up to the row's product_attr_number. With "5", input "5" passes
		// while "0" and "6" are rejected.
		if(preminumsNumber != null && !"".equals(preminumsNumber)
				&& Integer.valueOf(preminumsNumber) > 0 && Integer.valueOf(preminumsNumber) <= Integer.valueOf(((ProductList) fragment.productList.get(fragment.selectedPosition)).product_attr_number)){
			((ProductList) fragment.productList.get(fragment.selectedPosition)).is_set_preminums = "1";//是否设置赠品
			((ProductList) fragment.productList.get(fragment.selectedPosition)).preminums_number = preminumsNumber;
			// Refresh shows the mark. Code 47 later sends each row marked "1" with its
			// preminums_number.
			fragment.adapter.notifyDataSetChanged();
		}else{
			fragment.app.showMessage("赠品总量需大于0，且小于或等于库存");
		}
	}
}
