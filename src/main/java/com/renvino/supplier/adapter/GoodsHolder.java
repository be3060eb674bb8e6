package com.renvino.supplier.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 商品管理列表的组件
 * @class com.renvino.supplier.adapter.GoodsHolder
 */
class GoodsHolder {
	/**
	 * Filled once per inflated row and stored as that row's tag.
	 */
	public RelativeLayout layout;//复选框的布局控件
	public CheckBox checkBox;//复选框
	public TextView goodsName;//商品名称
	public TextView salePrice;//售价
	public TextView goodsNumber;//库存
	public TextView goodsStatus;//商品状态（上架或者下架）
}
