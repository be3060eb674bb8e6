/*
 * Caches one goods row's views, found once at inflation, so GoodsListAdapter refills a recycled
 * row without lookups.
 */
package com.renvino.supplier.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

//"商品列表"复用的缓存类
class GoodsViewHolder {
	public RelativeLayout layout = null;
	public CheckBox checkBox = null;
    public TextView name = null;
    public TextView price = null;
    public TextView number = null;
    public TextView status = null;
}
