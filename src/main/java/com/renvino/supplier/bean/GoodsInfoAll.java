package com.renvino.supplier.bean;

import java.util.ArrayList;

/**
 * All three lists are raw, so element types must be cast on read.
 */
public class GoodsInfoAll {
	public ArrayList attrList;
	public ArrayList brandList;
	public ArrayList catList;
	public GoodsInfoOther goodsInfoOther;
}
