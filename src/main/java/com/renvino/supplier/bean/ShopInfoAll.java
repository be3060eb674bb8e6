/*
 * Groups three untyped lists, whose elements callers cast, with one ShopInfoOther.
 */
package com.renvino.supplier.bean;

import java.util.ArrayList;

public class ShopInfoAll {
	public ArrayList advertisingInfoList;
	public ShopInfoOther shopInfoOther;
	public ArrayList shopInfoList;
	public ArrayList supplierInfoList;
}
