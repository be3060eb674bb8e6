/*
 * Holds an order's order_sn, time, status, buy_acount and shop name as strings.
 */
package com.renvino.supplier.bean;

public class OrderInfoTotal {
	public String order_time;
	public String buy_acount;
	public String order_status;
	public String sale_shop_name;
	public String order_sn;
}
