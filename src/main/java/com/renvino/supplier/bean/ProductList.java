/*
 * Holds one product's id, attribute number, price and name, and its preminums settings, as
 * strings.
 */
package com.renvino.supplier.bean;

public class ProductList {
	public String product_id ;
	public String product_attr_number ;
	public String product_attr_price ;
	public String product_attr_name ;
	public String preminums_number ;
	public String is_set_preminums ; //是否设置红包
}
