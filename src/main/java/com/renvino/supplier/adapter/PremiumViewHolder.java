/*
 * Caches one premium row's views, found once at inflation, so PremiumListAdapter refills a
 * recycled row without lookups.
 */
package com.renvino.supplier.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

//"赠品列表"复用的缓存类
class PremiumViewHolder {
	public RelativeLayout layout = null;
	public CheckBox checkBox = null;
	public TextView name = null;
	public TextView hasOutAmount = null;
	public TextView totalAmount = null;
	public TextView payMoney = null;
	public TextView goodsTotal = null;
}
