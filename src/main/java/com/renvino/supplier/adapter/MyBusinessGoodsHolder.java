package com.renvino.supplier.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 我的进销商品列表的组件
 * @class com.renvino.supplier.adapter.MyBusinessGoodsHolder
 */
class MyBusinessGoodsHolder {
	/**
	 * Filled once per inflated row and stored as the tag. getView casts the tag back to this type.
	 */
	public RelativeLayout layout;//复选框的布局控件
	public CheckBox checkBox;//复选框
	public TextView goodsName;//商品名称
	public ImageView picture;//商品图片
	public TextView catText;//分类
	public TextView brandText;//品牌
	public TextView commission;//佣金
	public TextView purchasePrice;//进价
	public TextView stockText;//库存
}
