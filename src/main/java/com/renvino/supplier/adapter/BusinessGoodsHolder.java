package com.renvino.supplier.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 进销商品列表的组件
 * @class com.renvino.supplier.adapter.BusinessGoodsHolder
 */
class BusinessGoodsHolder {
	/**
	 * Built once per inflated row and stored as the row's tag.
	 */
	public TextView goodsName;//商品名称
	public ImageView goodsPicture;//商品图片
	public TextView catText;//分类
	public TextView brandText;//品牌
	public TextView priceText;//进价
	public TextView stockText;//库存
}
