package com.renvino.supplier.bean;

import java.util.ArrayList;

/**
 * The goods' attributes, the supplier's brands and the category levels, by their element type.
 */
public class GoodsInfoAll {
	public ArrayList<GoodsInfoAttribute> attrList;
	public ArrayList<BrandBean> brandList;
	public ArrayList<CatOtherInfo> catList;
	public GoodsInfoOther goodsInfoOther;
}
