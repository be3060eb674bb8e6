/*
 * Pairs an untyped businessGoodsList, whose elements callers cast, with a BusinessGoodsOther.
 */
package com.renvino.supplier.bean;

import java.util.ArrayList;

public class BusinessGoods {
	public ArrayList businessGoodsList;
	public BusinessGoodsOther businessGoodsOther;
}
