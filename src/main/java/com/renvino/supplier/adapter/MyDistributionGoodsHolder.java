package com.renvino.supplier.adapter;

import android.widget.TextView;

/**
 * 我的代销商品列表的组件: the checkable goods row's views plus the supplier
 * @class com.renvino.supplier.adapter.MyDistributionGoodsHolder
 */
class MyDistributionGoodsHolder extends MyBusinessGoodsHolder {
	public TextView businessManName;//供货商
}
