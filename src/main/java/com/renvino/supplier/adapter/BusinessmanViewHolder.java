package com.renvino.supplier.adapter;

import android.widget.TextView;

/**
 * 供货商 List 展示 Holder
 */
class BusinessmanViewHolder {
	/**
	 * Cached row views kept as the row's tag so recycled rows skip findViewById.
	 */
	public TextView nameView;
	public TextView amountView;
}
