/*
 * Holds one goods row's id, name, link, price, number and several flags, all as strings.
 */
package com.renvino.supplier.bean;

public class GoodsList {
	public String goods_id;
	public String goods_name;
	public String is_related;
	public String is_on_sale ;
	public String wap_url;
	public String shop_price;
	public String goods_number;
	public String has_product;
	public String edit_child_goods ;
}
