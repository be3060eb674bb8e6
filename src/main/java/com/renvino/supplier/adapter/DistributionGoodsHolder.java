/*
 * Row view holder that adds a commission text and a supplier-name text to the fields of
 * BusinessGoodsHolder.
 */
package com.renvino.supplier.adapter;

import android.widget.TextView;

/**
 * 代销商品列表的组件: the goods row's views plus commission and supplier
 * @class com.renvino.supplier.adapter.DistributionGoodsHolder
 */
class DistributionGoodsHolder extends BusinessGoodsHolder {
	public TextView commissionCover;//佣金
	public TextView businessManName;//供货商
}
