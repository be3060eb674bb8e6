/*
 * Holds one attribute's id, number, model, price and promote price as strings.
 */
package com.renvino.supplier.bean;

public class GoodsInfoAttribute {
	public String attr_id ;
	public String attr_number ;
	public String attr_model ;
	public String attr_price ;
	public String attr_promote_price ;
}
