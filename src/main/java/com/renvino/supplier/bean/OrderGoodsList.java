/*
 * Holds one ordered goods line as strings: name, attribute, amounts, unit price, image URL and
 * preminums value.
 */
package com.renvino.supplier.bean;

public class OrderGoodsList {
	public String goods_attr ;
	public String goods_total_amount;
	public String goods_name ;
	public String goods_amount ;
	public String goods_preminums;
	public String goods_img_url;
	public String unit_price;
}
