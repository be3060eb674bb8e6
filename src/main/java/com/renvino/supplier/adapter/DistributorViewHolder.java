/*
 * Caches a distributor row's two text views so rebinding skips repeated view lookups.
 */
package com.renvino.supplier.adapter;

import android.widget.TextView;

/**
 * 分销商 List 展示Holder
 */
class DistributorViewHolder {
	public TextView nameView;
	public TextView goodsCountView;
}
