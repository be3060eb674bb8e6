/*
 * Records the tapped product row on the fragment, then opens the amount dialog, which reads that
 * row.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.AdapterView;

class ProductItemClickListener implements AdapterView.OnItemClickListener {

	final ProductManagerFragment fragment;

	ProductItemClickListener(ProductManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		fragment.selectedPosition = position;
		fragment.showSetNumberDialog();
	}
}
