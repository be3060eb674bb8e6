/*
 * Holds the distribution_count and goods_count values as strings, not numbers.
 */
package com.renvino.supplier.bean;

public class BusinessGoodsOther {
	public String distribution_count ;
	public String goods_count ;
}
