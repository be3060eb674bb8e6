/*
 * Caches one order row's views, found once at inflation, so OrderListAdapter refills a recycled
 * row directly.
 */
package com.renvino.supplier.adapter;

import android.widget.ImageView;
import android.widget.TextView;

//"订单列表"复用的缓存类
class OrderViewHolder {
	public TextView orderSn = null;
	public TextView buyAccount = null;
	public ImageView goodsPicture = null;
	public TextView orderTime = null;
	public TextView orderStatus = null;
	public TextView orderAmount = null;
	public TextView shopName = null;
}
