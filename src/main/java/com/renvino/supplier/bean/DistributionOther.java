/*
 * Holds the supplier_count and goods_count values as strings.
 */
package com.renvino.supplier.bean;

public class DistributionOther {
	public String supplier_count ;
	public String goods_count ;
}
