/*
 * Holds one order row as strings: id, order_sn, type, status, time, amount, image, buyer name, and
 * the ids and names of the shop and business.
 */
package com.renvino.supplier.bean;

public class OrderList {
	public String buy_name;
	public String order_amount;
	public String order_id;
	public String order_img_url;
	public String order_status;
	public String order_time;
	public String sale_shop_id ;
	public String order_sn ;
	public String order_type;
	public String sale_shop_name ;
	public String business_name ;
	public String business_id ;
}
