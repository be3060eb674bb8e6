/*
 * Holds an order's logistics shop, number, status and type as strings.
 */
package com.renvino.supplier.bean;

public class OrderLogisticsInfo {
	public String logistics_shop;
	public String logistics_sn;
	public String logistics_status;
	public String logistics_type;
}
