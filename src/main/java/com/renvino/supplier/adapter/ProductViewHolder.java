/*
 * Caches one product row's four text views for reuse by ProductListAdapter.
 */
package com.renvino.supplier.adapter;

import android.widget.TextView;

//"商品列表"复用的缓存类
class ProductViewHolder {
	public TextView productText = null;
	public TextView attrName = null;
	public TextView price = null;
	public TextView stock = null;
}
